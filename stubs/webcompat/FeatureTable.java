// Replacement for androidx.webkit's feature table (the served 1.4.0 gives FORCE_DARK no framework path).
package webcompat;

import android.os.Build;

public class FeatureTable {

    public static final FeatureBase.VersionedFeature FORCE_DARK =
            new FeatureBase.VersionedFeature("FORCE_DARK", Build.VERSION_CODES.Q);
}
