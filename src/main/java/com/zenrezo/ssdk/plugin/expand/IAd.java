/*
 * Ad plugin contract: callers can check isReady or preload with loadAdOnly, then show banner,
 * interstitial, reward-video or splash ads, each of which reports through its listener.
 */
package com.zenrezo.ssdk.plugin.expand;

import com.zenrezo.ssdk.interf.IAdListener;
import com.zenrezo.ssdk.interf.IRewardVideoAdListener;

import org.json.JSONObject;

/**
 * 广告接口
 */
public interface IAd extends IExpand{

    boolean isReady();

    void loadAdOnly();

    void showBannerAd(int position, IAdListener adListener);

    void showInterstitialAd(IAdListener adListener);

    void showRewardVideoAd(JSONObject jsonObject,IRewardVideoAdListener adListener);

    void showSplashAd(IAdListener adListener);
}
