/*
 * Logs each reward earned from a rewarded ad under the tag "Rewards", naming the page that the
 * subclass passed in.
 */
package com.dorrifen.srahahdetector.activities;

import android.util.Log;

import rewarded.Rewarded;

// Handles the reward the user earned by watching the rewarded ad on a page.
public class PageRewardListener implements Rewarded.RewardListener {

    private final String page;

    protected PageRewardListener(String page) {
        this.page = page;
    }

    @Override
    public void onUserEarnedReward(int amount, String type) {
        // AdsTest matches this line literally, for example "Reward earned on the next page: 1
        // reward".
        Log.i("Rewards", "Reward earned on the " + page + " page: " + amount + " " + type);
    }
}
