// Stand-in for the ads SDK's pooled initialisation task (the SDK is not served).
package adsinit;

import android.content.Context;

public class QueuedInitTask extends BackgroundInitTask {

    public QueuedInitTask(SettingManager settingManager, Context context) {
        super(settingManager, context);
    }
}
