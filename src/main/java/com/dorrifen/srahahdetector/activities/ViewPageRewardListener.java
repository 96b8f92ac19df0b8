/*
 * Reward listener for the view page, so its rewards are logged under "view".
 */
package com.dorrifen.srahahdetector.activities;

public class ViewPageRewardListener extends PageRewardListener {

    public ViewPageRewardListener() {
        super("view");
    }
}
