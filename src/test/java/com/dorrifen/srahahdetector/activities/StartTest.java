/*
 * Checks which page WebActivity loads first and what its first screen shows. startWith runs
 * Robolectric's full setup (create through resume) for a given intent and returns the last URL the
 * activity loaded.
 */
package com.dorrifen.srahahdetector.activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    private static String startWith(Intent intent) {
        return lastUrl(Robolectric.buildActivity(WebActivity.class, intent).setup().get());
    }

    @Test
    public void launcherStartLaysOutTheScreenAndLoadsHome() {
        // Uses the package manager's launch intent, the one a home-screen icon sends.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorrifen.srahahdetector");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, launcher).setup().get();
        assertTrue(activity.toolbar.isShown());
        assertTrue(activity.webView.isShown());
        assertTrue(activity.bottomNavigation.isShown());
        assertTrue(activity.adView.isShown());
        assertTrue(activity.urlLayout.isShown());
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        assertEquals("https://inbox-site.example/", lastUrl(activity));
    }

    @Test
    public void startIntentChoosesThePage() {
        // A "url" extra is loaded as given, and a VIEW intent's data URI is loaded with its http
        // scheme kept. An extra with the ftp scheme is not loaded, and the home page is loaded
        // instead.
        assertEquals("https://inbox-site.example/view.php",
                startWith(new Intent().putExtra("url", "https://inbox-site.example/view.php")));
        assertEquals("http://inbox-site.example/join.php",
                startWith(new Intent(Intent.ACTION_VIEW, Uri.parse("http://inbox-site.example/join.php"))));
        assertEquals("https://inbox-site.example/", startWith(new Intent().putExtra("url", "ftp://x/y")));
    }
}
