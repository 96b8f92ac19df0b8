// Stand-in for the ads SDK's rewarded ad (the SDK is not served): no network, shows nothing.
package rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adcore.AdParams;

public class Rewarded {

    public interface LoadCallback {
        void onAdLoaded(Rewarded ad);

        void onAdFailedToLoad(String error);
    }

    public interface RewardListener {
        void onUserEarnedReward(int amount, String type);
    }

    public static void load(Context context, String adUnitId, AdParams params, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad("No ad unit id");
            } else {
                callback.onAdLoaded(new Rewarded());
            }
        });
    }

    // Grants the reward at once.
    public void show(Activity activity, RewardListener listener) {
        listener.onUserEarnedReward(1, "reward");
    }
}
