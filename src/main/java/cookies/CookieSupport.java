package cookies;

import android.webkit.CookieManager;
import android.webkit.WebView;

// Lets the web views keep the site's third-party cookies (sign-in, embedded content).
public class CookieSupport {

    public static void applyTo(CookieManager cookieManager, WebView view) {
        cookieManager.setAcceptThirdPartyCookies(view, true);
    }

    public static void applyToPopup(CookieManager cookieManager, WebView popup) {
        applyTo(cookieManager, popup);
    }
}
