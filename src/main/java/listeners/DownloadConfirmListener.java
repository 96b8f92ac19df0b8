/*
 * Runs when the user confirms a download. It builds a DownloadManager request that carries the
 * cookies stored for the URL and the user agent of the download, so the server sees the same
 * session. The file is saved in the public Downloads folder under the given name, and a toast is
 * shown. The DownloadManager's completion broadcast is then handled by DownloadCompleteReceiver.
 */
package listeners;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import com.dorrifen.srahahdetector.activities.WebActivity;

import utils.AppUtils;

// The "yes" of the download dialog: hands the file to the DownloadManager.
public class DownloadConfirmListener implements DialogInterface.OnClickListener {

    private final String url;
    private final String filename;
    private final String userAgent;

    public DownloadConfirmListener(WebActivity.DownloadHandler handler, String url, String filename, String userAgent) {
        this.url = url;
        this.filename = filename;
        this.userAgent = userAgent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast assumes the interface passed in is a Dialog, as an AlertDialog is; its context
        // supplies both the system service and the toast.
        Context context = ((Dialog) dialog).getContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name becomes the destination: for example, report.pdf is written to
        // Download/report.pdf under external storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        AppUtils.showToast(context, "Downloading " + filename);
    }
}
