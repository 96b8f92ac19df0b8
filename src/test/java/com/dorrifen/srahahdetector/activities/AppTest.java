/*
 * Base class for the activity tests. Before each test it points Robolectric's external storage at
 * one fixed folder and empties its Download folder. Its static helpers start WebActivity, run
 * queued main-thread work, and reach the WebView's clients and last loaded URL through Robolectric
 * shadows.
 */
package com.dorrifen.srahahdetector.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import utils.AppUtils;

// Robolectric gives each test other storage folders, and the app keeps the first ones: one
// folder serves the whole run, laid out as on a device (Download inside the external storage).
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Made absolute once, so every test and every storage setting see the same path.
     */
    static final File STORAGE = new File("target/test-storage").getAbsoluteFile();

    @Before
    public void deviceStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // The public directory is set to the same root, so the Downloads folder lands at
        // STORAGE/Download, where DownloadsTest's REPORT points.
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        AppUtils.downloadDir.mkdirs();
        // Clears leftovers, so one test's files don't show up as existing downloads in the next
        // test.
        for (File file : AppUtils.downloadDir.listFiles()) {
            file.delete();
        }
    }

    static WebActivity start() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        // Runs work posted during setup before the test looks at the activity.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static WebViewClient client(WebActivity activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    static WebChromeClient chrome(WebActivity activity) {
        return shadowOf(activity.webView).getWebChromeClient();
    }

    static String lastUrl(WebActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }
}
