// Replacement for androidx.webkit's feature internals: a feature is supported by the framework
// from its SDK version, else by the WebView APK as androidx.webkit finds it.
package webcompat;

import android.os.Build;

import androidx.webkit.internal.ConditionallySupportedFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

import java.util.HashSet;
import java.util.Set;

public abstract class FeatureBase implements ConditionallySupportedFeature {

    // Every feature; each one registers itself.
    public static final Set<ConditionallySupportedFeature> ALL = new HashSet<>();

    static {
        // Loads the table, whatever class is touched first.
        Object table = FeatureTable.FORCE_DARK;
    }

    private final String name;

    protected FeatureBase(String name) {
        this.name = name;
        ALL.add(this);
    }

    @Override
    public String getPublicFeatureName() {
        return name;
    }

    public static class VersionedFeature extends FeatureBase {
        private final int minSdk;

        public VersionedFeature(String name, int minSdk) {
            super(name);
            this.minSdk = minSdk;
        }

        public boolean isSupportedByFramework() {
            return Build.VERSION.SDK_INT >= minSdk;
        }

        public boolean isSupportedByWebView() {
            return WebViewFeatureInternal.valueOf(getPublicFeatureName()).isSupportedByWebView();
        }

        @Override
        public boolean isSupported() {
            return isSupportedByFramework() || isSupportedByWebView();
        }
    }
}
