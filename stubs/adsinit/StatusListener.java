// Stand-in for the ads SDK's status listener (the SDK is not served).
package adsinit;

public class StatusListener {

    private final SettingManager settingManager;

    public StatusListener(SettingManager settingManager) {
        this.settingManager = settingManager;
    }

    public void onInitialized() {
        settingManager.markInitialized();
    }
}
