// Replacement for androidx.webkit's feature table (not public in the served library).
package webcompat;

import android.os.Build;

public class FeatureTable {

    public static final FeatureBase.VersionedFeature FORCE_DARK =
            new FeatureBase.VersionedFeature("FORCE_DARK", Build.VERSION_CODES.Q);
}
