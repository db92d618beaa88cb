/*
 * Forwards push calls to the first push implementation that the plugin manager returns for the
 * push type, holding it in one lazily created instance. init must run before the other methods
 * have any effect. Until then, or when no implementation is found, onPause, onResume and push
 * silently do nothing.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;

import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IPush;

import java.util.List;

import org.json.JSONObject;

public class SSDKPush {
    private IPush pushDelegate;

    private static class SingleTon {
        private static final SSDKPush instance = new SSDKPush();
    }

    public static SSDKPush singleTon() {
        return SingleTon.instance;
    }

    public void init(Activity activity) {
        // 4 = push expand plugin type
        List<?> pushList = PluginManager.getInstance().getExpandImplWithType(activity, PluginMark.TYPE_PUSH);
        if(pushList != null && pushList.size() != 0) {
            // Only the first implementation is used; any further entries in the list are ignored.
            pushDelegate = (IPush) pushList.get(0);
        }
    }

    /**
     * 在Activity生命周期中onPause()中调用
     */
    public void onPause() {
        if (pushDelegate != null) {
            pushDelegate.onPause();
        }
    }

    /**
     * 在Activity生命周期中onResume()中调用
     */
    public void onResume() {
        if (pushDelegate != null) {
            pushDelegate.onResume();
        }
    }

    /**
     * 向第三方平台注册推送通知推送相关信息
     * @param params json文本
     */
    public void push(JSONObject params) {
        if (pushDelegate != null) {
            pushDelegate.push(params);
        }
    }
}
