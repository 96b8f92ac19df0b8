/*
 * Reward listener for the next page, so its rewards are logged under "next".
 */
package com.dorrifen.srahahdetector.activities;

public class NextPageRewardListener extends PageRewardListener {

    public NextPageRewardListener() {
        super("next");
    }
}
