/*
 * Logs the ads SDK's initialisation status; AdsTest expects one line ending in READY after start.
 */
package listeners;

import android.util.Log;

import adsinit.SettingManager;

public class AdsInitListener implements SettingManager.InitListener {

    @Override
    public void onInitializationComplete(String status) {
        Log.i("AdsInitListener", "Ads SDK initialised: " + status);
    }
}
