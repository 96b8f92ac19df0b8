/*
 * Checks the ad flow through WebActivity using Robolectric's log capture. Start must initialise
 * the SDK once and load the banner, rewarded and interstitial ads. The next, view and join pages
 * must each show the rewarded ad and earn its reward, while the dash page and finished loads show
 * the interstitial. Each case with no ad loaded is checked through its "not ready" log line.
 */
package com.dorrifen.srahahdetector.activities;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import adsinit.SettingManager;

public class AdsTest extends AppTest {

    /**
     * Counts the captured log lines of one tag that contain the given text, so an assertion can
     * demand exactly one occurrence.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(message)).count();
    }

    @Test
    public void startInitialisesTheSdkAndLoadsTheAds() {
        // Resetting the flag makes this test see the initialisation even if an earlier test in the
        // same run has already done it.
        SettingManager.getInstance().initialized = false;
        WebActivity activity = start();
        assertEquals(1, logged("Ads", "Initializing on calling thread"));
        assertEquals(1, logged("AdsInitListener", "Ads SDK initialised: READY"));
        assertTrue(activity.adView.loaded && activity.adView.isShown());
        assertNotNull(activity.rewardedAd);
        assertNotNull(activity.interstitialAd);
    }

    @Test
    public void rewardPagesShowTheRewardedAd() {
        WebActivity activity = start();
        // The next URL is given a query (?id=7), which must still count as the next page.
        for (String url : new String[]{activity.nextUrl + "?id=7", activity.viewUrl, activity.joinUrl}) {
            client(activity).shouldOverrideUrlLoading(activity.webView, url);
        }
        for (String page : new String[]{"next", "view", "join"}) {
            assertEquals(1, logged("Rewards", "Reward earned on the " + page + " page: 1 reward"));
        }
        // With no rewarded ad loaded, a reward page must log the "not ready" line instead of
        // showing an ad.
        activity.rewardedAd = null;
        client(activity).shouldOverrideUrlLoading(activity.webView, activity.joinUrl);
        assertEquals(1, logged("WebActivity", "The rewarded ad wasn't ready yet."));
    }

    @Test
    public void dashAndFinishedPagesShowTheInterstitial() {
        WebActivity activity = start();
        client(activity).shouldOverrideUrlLoading(activity.webView, activity.dashUrl);
        client(activity).onPageFinished(activity.webView, activity.homeUrl);
        // Two showings: one for the dash link and one for the finished load.
        assertEquals(2, logged("Ads", "Interstitial shown"));
        activity.interstitialAd = null;
        client(activity).onPageFinished(activity.webView, activity.homeUrl);
        assertEquals(1, logged("TAG", "The interstitial ad wasn't ready yet."));
    }
}
