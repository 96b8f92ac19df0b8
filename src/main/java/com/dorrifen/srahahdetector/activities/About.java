/*
 * Builds the About screen in code rather than from a layout: one centred TextView shows the app
 * name and, on the next line, the versionName the package manager reports for this app.
 */
package com.dorrifen.srahahdetector.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrifen.srahahdetector.R;

// The app's name and version.
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the screen still opens and shows "?" as the
            // version.
            version = "?";
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        // MenuSettingsTest compares this exact text, for example "Inbox\nVersion 1.0", so a change
        // to the format must be made there too.
        text.setText(getString(R.string.app_name) + "\nVersion " + version);
        setContentView(text);
    }
}
