package com.zenrezo.ssdk.interf;

/**
 * Adds an onReward callback to the ad lifecycle callbacks, for ads that grant a reward.
 */
public interface IRewardVideoAdListener extends IAdListener {
     void onReward();
}
