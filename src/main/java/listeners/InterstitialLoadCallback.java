/*
 * Keeps the interstitial that finished loading on the activity's interstitialAd field. A failed
 * load writes null, so an older ad isn't kept, and the activity then takes its "not ready" path.
 */
package listeners;

import android.util.Log;

import com.dorrifen.srahahdetector.activities.WebActivity;

import interstitial.Interstitial;

public class InterstitialLoadCallback implements Interstitial.LoadCallback {

    private final WebActivity activity;

    public InterstitialLoadCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Interstitial ad) {
        activity.interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(String error) {
        Log.d("WebActivity", "Interstitial ad failed to load: " + error);
        activity.interstitialAd = null;
    }
}
