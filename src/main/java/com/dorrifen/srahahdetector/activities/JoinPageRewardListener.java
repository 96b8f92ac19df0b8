/*
 * Reward listener for the join page, so its rewards are logged under "join".
 */
package com.dorrifen.srahahdetector.activities;

public class JoinPageRewardListener extends PageRewardListener {

    public JoinPageRewardListener() {
        super("join");
    }
}
