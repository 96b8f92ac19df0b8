/*
 * Handles the DownloadManager's completion broadcast: it shows a toast with the current download's
 * name and opens that file from downloadDir. The file is found through the shared static name set
 * when the download began.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

// Told by the DownloadManager that a download is complete: says so and opens the file.
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.showToast(context, "Download complete: " + AppConstants.downloadFileName);
        AppUtils.openFile(context, new File(AppUtils.downloadDir, AppConstants.downloadFileName));
    }
}
