// Stand-in for the ads SDK's background initialisation task (the SDK is not served).
package adsinit;

import android.content.Context;

public class BackgroundInitTask implements Runnable {

    private final SettingManager settingManager;
    private final Context context;

    public BackgroundInitTask(SettingManager settingManager, Context context) {
        this.settingManager = settingManager;
        this.context = context;
    }

    @Override
    public void run() {
        settingManager.initialize(context);
    }
}
