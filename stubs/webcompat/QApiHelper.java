// Replacement for androidx.webkit's Android Q helper (not in the served library).
package webcompat;

import android.webkit.WebSettings;

public class QApiHelper {

    public static void setForceDark(WebSettings settings, int mode) {
        settings.setForceDark(mode);
    }
}
