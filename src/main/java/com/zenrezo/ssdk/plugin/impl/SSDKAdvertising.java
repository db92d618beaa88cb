/*
 * Process-wide facade over ad plugins. init collects the plugins PluginManager returns for the
 * advertising type and picks the first one as the delegate. Every other method forwards to that
 * delegate and does nothing when there is none; in that case isReady returns false. The
 * reward-video listener is stored separately and must be set with setRewardVideoAdListener before
 * showRewardVideoAd, which passes the stored value on.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;

import com.zenrezo.ssdk.interf.IAdListener;
import com.zenrezo.ssdk.interf.IRewardVideoAdListener;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告类
 */
public class SSDKAdvertising {
    private Activity activity;
    private List<IAd> adPlugins;
    /**
     * Set by init only when at least one plugin is found; it stays null until then.
     */
    private IAd delegate;
    private IRewardVideoAdListener iRewardVideoAdListener;

    public static SSDKAdvertising advertising(){
        return SingleTonHelper.instance;
    }

    /**
     * 初始化
     * @param activity
     */
    public void init(Activity activity){
        this.activity = activity;
        // Each init starts a fresh list. The raw list from PluginManager is added unchecked, so
        // its elements must implement IAd.
        adPlugins = new ArrayList<>();
        List adExpandImpl = PluginManager.getInstance().getExpandImplWithType(activity,PluginMark.TYPE_ADVERTISE);
        if(adExpandImpl != null && adExpandImpl.size() != 0){
            adPlugins.addAll(adExpandImpl);
        }

        if(adPlugins.size() != 0){
            this.delegate = adPlugins.get(0);
        }
    }

    /**
     * 是否有广告加载可播放
     * @return
     */
    public boolean isReady(){
        if(delegate != null){
            return delegate.isReady();
        }
        return false;
    }

    /**
     * 预加载广告
     */
    public void loadAdOnly(){
        if(delegate != null){
            delegate.loadAdOnly();
        }
    }

    public void setRewardVideoAdListener(IRewardVideoAdListener adListener){
        this.iRewardVideoAdListener = adListener;
    }

    /**
     * 显示Banner广告
     * @param position
     * @param listener
     */
    public void showBannerAd(int position,IAdListener listener){
        if(delegate != null){
            delegate.showBannerAd(position,listener);
        }
    }

    /**
     * 显示插页广告
     * @param listener
     */
    public void showInterstitialAd(IAdListener listener){
        if(delegate != null){
            delegate.showInterstitialAd(listener);
        }
    }

    /**
     * 显示视频广告
     * @param jsonObject
     */
    public void showRewardVideoAd(JSONObject jsonObject){
        if(delegate != null){
            // Passes whichever listener was stored last, which is null if none was ever set.
            delegate.showRewardVideoAd(jsonObject,iRewardVideoAdListener);
        }
    }

    /**
     * 广告闪屏
     * @param listener
     */
    public void showSplashAd(IAdListener listener){
        if(delegate != null){
            delegate.showSplashAd(listener);
        }
    }

    private static class SingleTonHelper{
        /**
         * Created when SingleTonHelper is first loaded, which happens on the first advertising()
         * call.
         */
        private static final SSDKAdvertising instance = new SSDKAdvertising();
    }
}
