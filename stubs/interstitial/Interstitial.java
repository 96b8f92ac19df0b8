// Stand-in for the ads SDK's interstitial ad (the SDK is not served): no network, shows nothing.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import adcore.AdParams;

public class Interstitial {

    public interface LoadCallback {
        void onAdLoaded(Interstitial ad);

        void onAdFailedToLoad(String error);
    }

    public static void load(Context context, String adUnitId, AdParams params, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any non-empty unit id loads here, while the real SDK can still fail, for example for
            // lack of fill.
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad("No ad unit id");
            } else {
                callback.onAdLoaded(new Interstitial());
            }
        });
    }

    public void show(Activity activity) {
        Log.i("Ads", "Interstitial shown");
    }
}
