/*
 * Shared helpers for toasts, connectivity and downloaded files. The file helpers all work on one
 * file: downloadDir plus AppConstants.downloadFileName, which must be set before they run.
 * showFileActions lets the user open or delete that file, and openFile views it through the
 * FileProvider using AppConstants.downloadMimeType.
 */
package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.dorrifen.srahahdetector.activities.WebActivity;

import java.io.File;

public class AppUtils {

    /**
     * Resolved once, when the class loads; every download path in the app is built from it.
     */
    public static File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Having no active network counts as offline, and so does a network that exists but isn't
        // connected.
        return network == null || !network.isConnected();
    }

    // The "Actions" for a downloaded file that already exists: open it or delete it.
    public static void showFileActions(WebActivity activity) {
        // The File is fixed when the dialog opens, so the choice acts on the name as it was at
        // that moment.
        File file = new File(downloadDir, AppConstants.downloadFileName);
        new AlertDialog.Builder(activity)
                .setTitle("Actions")
                .setItems(new String[]{"Open", "Delete"}, (dialog, which) -> {
                    // Item 0 is Open and item 1 is Delete; a delete that fails shows no toast.
                    if (which == 0) {
                        openFile(activity, file);
                    } else if (file.delete()) {
                        showToast(activity, "Deleted " + file.getName());
                    }
                })
                .show();
    }

    // Views the file through the app's FileProvider with the download's mime type.
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, AppConstants.providerAuthority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, AppConstants.downloadMimeType);
        // The read grant lets the viewer open the content URI. NEW_TASK is required because the
        // context may be an application or receiver context rather than an activity, as it is when
        // DownloadCompleteReceiver calls this.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "No app can open " + file.getName());
        }
    }
}
