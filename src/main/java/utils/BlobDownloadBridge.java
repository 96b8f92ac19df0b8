/*
 * Saves blob: downloads, whose URLs exist only inside the page. WebActivity loads the javascript:
 * URL built here into the page. The page's script reads the blob as a data URL and calls
 * getBase64FromBlobData on the object registered as "Android". That method decodes the Base64 and
 * writes the bytes to the Downloads folder under AppConstants.downloadFileName.
 */
package utils;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.dorrifen.srahahdetector.activities.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// The page's "Android" object: saves a blob: download that the page hands over as a data URL.
public class BlobDownloadBridge {

    private final WebActivity activity;

    public BlobDownloadBridge(WebActivity activity) {
        this.activity = activity;
    }

    // The javascript: code that reads the blob URL in the page and hands its data URL over.
    public static String getBase64StringFromBlobUrl(String blobUrl) {
        // The blob URL is placed between single quotes in the script. The callback name must match
        // the @JavascriptInterface method below. A response other than 200 ends without any call.
        return "javascript: var xhr = new XMLHttpRequest();"
                + "xhr.open('GET', '" + blobUrl + "', true);"
                + "xhr.responseType = 'blob';"
                + "xhr.onload = function(e) {"
                + "  if (this.status == 200) {"
                + "    var reader = new FileReader();"
                + "    reader.onloadend = function() { Android.getBase64FromBlobData(reader.result); };"
                + "    reader.readAsDataURL(this.response);"
                + "  }"
                + "};"
                + "xhr.send();";
    }

    @JavascriptInterface
    public void getBase64FromBlobData(String dataUrl) throws IOException {
        // Only the text after the first comma is decoded: for "data:text/plain;base64,<payload>",
        // only <payload> is decoded.
        byte[] content = Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT);
        // Creates the Downloads folder first, in case it doesn't exist yet.
        AppUtils.downloadDir.mkdirs();
        File file = new File(AppUtils.downloadDir, AppConstants.downloadFileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // JavaScript interface calls run on a WebView background thread, so the toast is posted to
        // the UI thread.
        activity.runOnUiThread(() -> AppUtils.showToast(activity, "Saved " + file.getName() + " to Downloads"));
    }
}
