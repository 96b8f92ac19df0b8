// Replacement for androidx.webkit's glue holder: the WebView APK's converter, from androidx.webkit.
package webcompat;

import androidx.webkit.internal.WebViewGlueCommunicator;

public class GlueCommunicator {

    public final Object converter = WebViewGlueCommunicator.getFactory().getWebkitToCompatConverter();

    public static class Holder {
        public static final GlueCommunicator INSTANCE = new GlueCommunicator();
    }
}
