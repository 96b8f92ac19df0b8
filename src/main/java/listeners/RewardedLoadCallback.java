/*
 * Keeps the rewarded ad that finished loading on the activity's rewardedAd field. A failed load
 * writes null, so reward pages log "not ready" instead of showing an old ad.
 */
package listeners;

import android.util.Log;

import com.dorrifen.srahahdetector.activities.WebActivity;

import rewarded.Rewarded;

public class RewardedLoadCallback implements Rewarded.LoadCallback {

    private final WebActivity activity;

    public RewardedLoadCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Rewarded ad) {
        activity.rewardedAd = ad;
    }

    @Override
    public void onAdFailedToLoad(String error) {
        Log.d("WebActivity", "Rewarded ad failed to load: " + error);
        activity.rewardedAd = null;
    }
}
