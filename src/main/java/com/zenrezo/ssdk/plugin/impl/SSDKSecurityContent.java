/*
 * Forwards content-safety checks to the first security-content implementation found for its plugin
 * type, held in one lazily created instance. init fills the delegate, and exists tells callers
 * whether a check can run. Without a delegate, a check reports failure through the platform
 * listener instead of running.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;

import com.zenrezo.ssdk.interf.SSDKListener;
import com.zenrezo.ssdk.platform.SSDKPlatform;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.ISecurityContent;

import java.util.List;

import org.json.JSONObject;

public class SSDKSecurityContent {
    private ISecurityContent iSecurityContent = null;
    private Activity activity;


    private static class SingleTonHelper {
        private static final SSDKSecurityContent instance = new SSDKSecurityContent();
    }

    public static SSDKSecurityContent getInstance() {
        return SSDKSecurityContent.SingleTonHelper.instance;
    }


    /**
     * 检查文本或图片内容是否合法
     * @param params 待检查的内容
     */
    public void checkSecurityContent(JSONObject params) {
        // With no implementation, the caller still gets an answer: a failure code with the text
        // "not support" through the platform listener.
        if(iSecurityContent == null) {
            SSDKPlatform.platform().mListener().onSecurityContentComplete(SSDKListener.CODE_FAILED,"not support");
            return ;
        }

        // An exception from the check is printed and not rethrown, and this method sends no
        // failure callback for it.
        try {
            iSecurityContent.checkContentIllegal(params);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在内容安全检测
     * @return true or false
     */
    public boolean exists() {
        return iSecurityContent != null;
    }

    public void init(Activity activity) {
        this.activity = activity;

        // 6 = security content expand plugin type
        List<?> securityList = PluginManager.getInstance().getExpandImplWithType(activity, PluginMark.TYPE_SDK_SECURITY);
        if(securityList != null && securityList.size() != 0) {
            // Only the first implementation is kept; later entries are ignored.
            iSecurityContent = (ISecurityContent) securityList.get(0);
        }
    }
}
