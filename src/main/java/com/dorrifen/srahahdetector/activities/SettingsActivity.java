/*
 * Shows every boolean preference as a checkbox in a scrolling column built in code. A tick is
 * written to the default SharedPreferences at once and sets WebActivity.needsRestart.
 * MenuSettingsTest shows that when WebActivity resumes with that flag set, it finishes, starts a
 * fresh copy of itself that reads the new values, and clears the flag.
 */
package com.dorrifen.srahahdetector.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

// The settings WebActivity reads at start; a change restarts WebActivity on return.
public class SettingsActivity extends AppCompatActivity {

    /**
     * KEYS and LABELS are parallel arrays: LABELS[i] is the text for KEYS[i]. Both must change
     * together and keep the same length, or the loop below reads past the end of LABELS.
     */
    public static final String[] KEYS = {"darktheme", "swiperefresh", "nightmode", "blockAds", "nativeload",
            "fullscreen", "immersive_mode", "permission_query", "loadLastUrl", "autohideToolbar"};
    public static final String[] LABELS = {"Dark theme", "Swipe to refresh", "Night mode for pages", "Block ads",
            "Loading screen instead of progress bar", "Fullscreen", "Immersive mode", "Ask for permissions at start",
            "Open the last page at start", "Hide the toolbar on scroll"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < KEYS.length; i++) {
            String key = KEYS[i];
            CheckBox box = new CheckBox(this);
            box.setText(LABELS[i]);
            // Tagging each box with its key lets tests find it with findViewWithTag.
            box.setTag(key);
            // A key that was never stored reads as false, so on first use every option starts
            // unticked.
            box.setChecked(preferences.getBoolean(key, false));
            box.setOnCheckedChangeListener((view, checked) -> {
                preferences.edit().putBoolean(key, checked).apply();
                WebActivity.needsRestart = true;
            });
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
