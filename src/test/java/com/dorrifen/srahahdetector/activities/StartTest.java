package com.dorrifen.srahahdetector.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorrifen.srahahdetector.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    private static String startWith(Intent intent) {
        return lastUrl(Robolectric.buildActivity(WebActivity.class, intent).setup().get());
    }

    @Test
    public void launcherStartLaysOutTheScreenAndLoadsHome() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorrifen.srahahdetector");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, launcher).setup().get();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomNavigation.getVisibility());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertTrue(activity.webView.isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.urllayoutroot).getVisibility());
        assertEquals("https://inbox-site.example/", lastUrl(activity));
    }

    @Test
    public void startIntentChoosesThePage() {
        Intent withUrl = new Intent().putExtra("url", "https://inbox-site.example/view.php");
        assertEquals("https://inbox-site.example/view.php", startWith(withUrl));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://inbox-site.example/join.php"));
        assertEquals("http://inbox-site.example/join.php", startWith(link));
        assertEquals("https://inbox-site.example/", startWith(new Intent().putExtra("url", "ftp://x/y")));
    }
}
