/*
 * Checks the toolbar menu, the About and Settings screens, and how each setting changes
 * WebActivity when it starts. Settings are written straight into the default SharedPreferences
 * before start(). The screen is then checked through WebActivity's fields, window flags and
 * requested permissions.
 */
package com.dorrifen.srahahdetector.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrifen.srahahdetector.R;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import listeners.SwipeRefreshListener;

public class MenuSettingsTest extends AppTest {

    /**
     * Returns the class name of the most recently started activity and removes it from the record,
     * so repeated calls walk back through the starts.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuShowsFourItemsThatEachWork() {
        WebActivity activity = start();
        Menu menu = activity.toolbar.getMenu();
        assertEquals(4, menu.size());
        // Settings is chosen before About, so About, the later start, is returned first.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        activity.onOptionsItemSelected(menu.findItem(R.id.about));
        assertEquals(About.class.getName(), started(activity));
        assertEquals(SettingsActivity.class.getName(), started(activity));
        activity.onOptionsItemSelected(menu.findItem(R.id.share));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The share text is the fixed phrase followed by the home URL, double space included.
        assertEquals("Check out this  https://inbox-site.example/", share.getStringExtra(Intent.EXTRA_TEXT));
        // Exit must clear the WebView cache and finish the activity.
        activity.onOptionsItemSelected(menu.findItem(R.id.exit));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        About about = Robolectric.setupActivity(About.class);
        assertEquals("Inbox\nVersion 1.0", ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void tickedSettingIsStoredAndRestartsWebActivity() {
        // Built with a controller instead of start() so the test can pause and resume the activity
        // around the settings change.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
        controller.pause();
        // Settings opens while WebActivity is paused, as it does when started from the menu.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((CheckBox) settings.getWindow().getDecorView().findViewWithTag("darktheme")).performClick();
        assertTrue(preferences().getBoolean("darktheme", false));
        // Resuming with needsRestart set must finish this activity, start a fresh WebActivity and
        // clear the flag.
        controller.resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(WebActivity.class.getName(), started(controller.get()));
        assertFalse(WebActivity.needsRestart);
    }

    @Test
    public void settingsChangeTheScreen() {
        WebActivity plain = start();
        // With every setting off, scrolling up leaves the toolbar visible, and swipe to refresh is
        // disabled.
        plain.onUpOrCancelMotionEvent(ScrollState.UP);
        assertEquals(View.VISIBLE, plain.toolbar.getVisibility());
        assertFalse(plain.swipeLayout.isEnabled());
        for (String key : SettingsActivity.KEYS) {
            // Every setting is switched on except loadLastUrl.
            preferences().edit().putBoolean(key, !key.equals("loadLastUrl")).apply();
        }
        WebActivity activity = start();
        int dark = activity.getResources().getColor(R.color.darktoolbar);
        for (View bar : new View[]{activity.toolbar, activity.bottomNavigation, activity.navigationView}) {
            assertEquals(dark, ((ColorDrawable) bar.getBackground()).getColor());
        }
        // 2 is WebSettings.FORCE_DARK_ON, which the night mode setting turns on.
        assertEquals(2, activity.webView.getSettings().getForceDark());
        assertTrue(activity.swipeLayout.isEnabled());
        // The listener is called directly; one reload and a stopped spinner show that it ran.
        new SwipeRefreshListener(activity).onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertFalse(activity.swipeLayout.isRefreshing());
        // With nativeload on, the loading view replaces the progress bar.
        assertEquals(View.VISIBLE, activity.nativeLoadView.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, activity.statusBarScrim.getVisibility());
        // With permission_query on, start requests permissions, CAMERA among them.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // With autohideToolbar on, scrolling up hides the toolbar and scrolling down brings it
        // back.
        activity.onUpOrCancelMotionEvent(ScrollState.UP);
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        activity.onUpOrCancelMotionEvent(ScrollState.DOWN);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }
}
