/*
 * Drives WebActivity's download listener through every branch. A new file asks for confirmation
 * and queues a DownloadManager request carrying the page's cookie and user agent, and Cancel only
 * shows a toast. An existing file adds an Actions choice to open or delete it. The completion
 * broadcast opens the file, and a blob: URL goes through the JavaScript bridge. REPORT is where
 * Download/report.pdf lands under AppTest's storage folder.
 */
package com.dorrifen.srahahdetector.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Pair;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import utils.AppConstants;
import utils.AppUtils;
import utils.BlobDownloadBridge;

public class DownloadsTest extends AppTest {

    /**
     * With an empty content disposition, the dialogs name this file report.pdf, the last segment
     * of the URL's path.
     */
    private static final String URL = "https://inbox-site.example/files/report.pdf";
    private static final File REPORT = new File(AppTest.STORAGE, "Download/report.pdf");

    /**
     * Fires the WebView's download listener as the page would, with user agent TestAgent and mime
     * type application/pdf, and returns the dialog this opened.
     */
    private static AlertDialog download(WebActivity activity, String url) {
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "TestAgent", "", "application/pdf", 10);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click, so toasts and activity starts queued by the button exist before the
     * assertions run.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertViewsReport(Intent view) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The expected URI combines the FileProvider authority with the file's place under
        // external storage, Download/report.pdf.
        assertEquals(Uri.parse("content://com.dorrifen.srahahdetector.fileprovider/external_storage/Download/report.pdf"), view.getData());
    }

    @Test
    public void confirmedDownloadGoesToTheDownloadManager() {
        WebActivity activity = start();
        // The cookie is stored before the download so the request header can be checked against
        // it.
        CookieManager.getInstance().setCookie(URL, "session=42");
        AlertDialog dialog = download(activity, URL);
        assertEquals("You want download report.pdf?", message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(REPORT), shadowOf(request).getDestination());
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("cookie", "session=42")));
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
        assertEquals("Downloading report.pdf", ShadowToast.getTextOfLatestToast());
        // A second download cancelled with the negative button must only show a toast, so the
        // request count stays at 1.
        click(download(activity, URL), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Downloading Cancelled report.pdf", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void existingFileOffersDownloadOpenAndDelete() throws Exception {
        WebActivity activity = start();
        Files.write(REPORT.toPath(), new byte[]{1});
        // Each pass opens the dialog for the now existing file, picks Actions, then item 0 (Open)
        // or item 1 (Delete) from the list.
        for (int action = 0; action < 2; action++) {
            click(download(activity, URL), DialogInterface.BUTTON_NEUTRAL);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
        }
        assertViewsReport(shadowOf(activity).getNextStartedActivity());
        assertFalse(REPORT.exists());
        // With the file back in place, the positive button on the existing-file dialog leads to
        // the usual confirmation question.
        Files.write(REPORT.toPath(), new byte[]{1});
        click(download(activity, URL), DialogInterface.BUTTON_POSITIVE);
        assertEquals("You want download report.pdf?", message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void completedDownloadIsOpened() {
        WebActivity activity = start();
        // Only the dialog is opened; this already sets the file name and mime type that the
        // receiver reads.
        download(activity, URL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertEquals("Download complete: report.pdf", ShadowToast.getTextOfLatestToast());
        assertViewsReport(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void blobFileIsSavedThroughTheBridge() throws Exception {
        WebActivity activity = start();
        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart("blob:https://inbox-site.example/1f2e", "TestAgent", "attachment; filename=notes.txt", "text/plain", 5);
        // The blob URL must reach the page inside the javascript: script, in single quotes.
        assertTrue(lastUrl(activity).matches("javascript:.*'blob:https://inbox-site.example/1f2e'.*"));
        BlobDownloadBridge bridge = (BlobDownloadBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        // Calls the bridge directly, as the page's script would, with a data URL holding "hello".
        // The name notes.txt comes from the content disposition given above.
        bridge.getBase64FromBlobData("data:text/plain;base64," + Base64.encodeToString("hello".getBytes(), Base64.NO_WRAP));
        assertEquals("hello", new String(Files.readAllBytes(new File(AppUtils.downloadDir, "notes.txt").toPath())));
        assertEquals("notes.txt", AppConstants.downloadFileName);
    }
}
