/*
 * Routes share requests and activity callbacks to share implementations found through the plugin
 * manager, held in one lazily created instance. init rebuilds the list, which then holds at most
 * one implementation: the first one returned for the share type. init must be called before any
 * other method, because the list is null until then. With an empty list, the callbacks do nothing
 * and startShare reports an error to its listener.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;
import android.content.Intent;

import com.zenrezo.ssdk.interf.IPlatformShareListener;
import com.zenrezo.ssdk.param.SSDKShareParam;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IShare;

import java.util.ArrayList;
import java.util.List;

public class SSDKShare {
    private Activity activity;
    /**
     * Stays null until init runs; after init it holds zero or one entry.
     */
    private List<IShare> sharePlugins;

    private static class SingleTonHelper {
        private static final SSDKShare instance = new SSDKShare();
    }

    public static SSDKShare shareInstance() {
        return SingleTonHelper.instance;
    }

    public void init(Activity activity) {

        this.activity = activity;
        // A fresh list on every init call, so calling init again drops the earlier plugin instead
        // of adding a duplicate.
        sharePlugins = new ArrayList<>();

        // 3 = share expand plugin type
        List<?> shareImplList =
                PluginManager.getInstance().getExpandImplWithType(activity, PluginMark.TYPE_SHARE);

        if(shareImplList != null && shareImplList.size() != 0) {
            sharePlugins.add((IShare)shareImplList.get(0));
        }
    }

    /**
     * 在Activity生命周期中onActivityResult()中调用
     * @param requestCode 分享等请求码
     * @param resultCode 分享等的结果码
     * @param data 分享等传回的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is empty when no share implementation was found for the share type.
        if(sharePlugins.size() == 0){
            return;
        }
        for (IShare share : sharePlugins) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 在Activity生命周期中onDestroy()中调用
     */
    public void onDestroy() {
        if(sharePlugins.size() == 0){
            return;
        }
        for (IShare share : sharePlugins) {
            share.onDestroy();
        }
    }

    /**
     * start share
     * @param params share param
     * @param listener callback
     */
    public void startShare(SSDKShareParam params, IPlatformShareListener listener) {
        // The channel is read first so the error callback can name it; params must not be null.
        int channel = params.getShareChannel();

        // The error is delivered synchronously on the caller's thread, and no share is attempted.
        if(sharePlugins.size() == 0) {
            listener.onError(channel, "不受支持的分享平台," +
                    "请确认是否已接入该分享平台或者打包是否已经打入该平台的插件");
            return;
        }

        // Each plugin gets the same listener, so with several plugins the listener could be called
        // once per plugin.
        for (IShare share : sharePlugins) {
            share.share(params,listener);
        }
    }
}
