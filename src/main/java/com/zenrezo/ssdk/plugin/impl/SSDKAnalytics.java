/*
 * Fans analytics events out to the analytics plugins. init fills analyticPlugins from
 * PluginManager and must run before any other method, because the list is only created there. Each
 * event method returns early on an empty list; otherwise it calls the same method on every plugin
 * in list order. Each plugin's exception is caught and printed, so one failing plugin does not
 * stop the rest. onCustomEvent and getPlatformUniqueProperties can instead target only the plugins
 * whose analyticsType matches the given type codes.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;

import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计
 */
public class SSDKAnalytics {
    private Activity activity;
    /**
     * Plugins in the order PluginManager returned them; null until init, and replaced by a new
     * list on each init.
     */
    private List<IAnalytics> analyticPlugins;

    public static SSDKAnalytics analytics(){
        return SingleTonHelper.instance;
    }

    /**
     * 指定渠道获取统计扩展参数
     * @param analyticsTypes
     * @return
     */
    public JSONObject getPlatformUniqueProperties(int[] analyticsTypes){
        // Builds a JSON object keyed by each type code as a string, holding that plugin's
        // extraProperties. For example, types {3, 5} with plugins of types 3 and 7 yield {"3":
        // extra properties of the type-3 plugin}; type 5 matches nothing and adds no key. A null
        // or empty array returns an empty object.
        JSONObject result = new JSONObject();
        if(analyticsTypes == null || analyticsTypes.length == 0){
            return result;
        }
        for (int analysisType : analyticsTypes) {
             for (IAnalytics analytic : analyticPlugins) {
                 try{
                     // If two plugins share a type, the later plugin's put replaces the earlier
                     // value under the same key. An exception from analyticsType or
                     // extraProperties skips only that plugin.
                     if(analysisType == analytic.analyticsType()){
                         result.put(String.valueOf(analysisType),analytic.extraProperties());
                     }
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }
        }
        return result;
    }

    /**
     * 统计初始化
     * @param activity
     */
    public void init(Activity activity){
        this.activity = activity;
        analyticPlugins = new ArrayList<>();
        // The raw list is added unchecked, so its elements must implement IAnalytics.
        List analyticsExpandImpl = PluginManager.getInstance().getExpandImplWithType(activity,PluginMark.TYPE_ANALYTICS);
        if(analyticsExpandImpl != null && analyticsExpandImpl.size() != 0){
            analyticPlugins.addAll(analyticsExpandImpl);
        }
    }


    /**
     * 完成新手教程统计
     * @param accountId
     */
    public void onCompleteTutorial(String accountId){
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onCompleteTutorial(accountId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 生命周期 Create
     */
    public void onCreate(){
        // Lifecycle calls are only relayed. An empty plugin list makes them no-ops, including a
        // list left empty by an init that found no plugins.
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onCreate();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建角色统计
     * @param ssdkRoleInfo
     */
    public void onCreateRole(SSDKRoleInfo ssdkRoleInfo){
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                // The same SSDKRoleInfo object goes to every plugin in turn.
                analytic.onCreateRole(ssdkRoleInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 指定渠道进行自定义事件统计
     * @param analyticsType
     * @param eventName
     * @param extraSetting
     */
    public void onCustomEvent(int[] analyticsType, String eventName, Map<String,Object> extraSetting){
        if(analyticPlugins.size() == 0){
            return;
        }
        // An empty type array means broadcast: every plugin receives the event.
        if(analyticsType.length == 0){
            for (IAnalytics analytic : analyticPlugins) {
                try{
                    analytic.onCustomEvent(eventName,extraSetting);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            // Otherwise only plugins whose analyticsType equals a listed code receive the event,
            // once per matching code. With codes {1, 2} and plugins of types 1, 2 and 3, the
            // type-3 plugin is skipped; codes {1, 1} would send the event to the type-1 plugin
            // twice.
            for (int analysisType : analyticsType) {
                for (IAnalytics analytic : analyticPlugins) {
                    try{
                        if(analysisType == analytic.analyticsType()){
                            analytic.onCustomEvent(eventName,extraSetting);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * 生命周期Destroy
     */
    public void onDestroy(){
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onDestroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入游戏
     * @param ssdkRoleInfo
     */
    public void onEnterGame(SSDKRoleInfo ssdkRoleInfo){
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onEnterGame(ssdkRoleInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化成功
     */
    public void onInitSuccess() {
        // Forwarded as onInitSuc, the interface's name for the same event.
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onInitSuc();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 升级
     * @param ssdkRoleInfo
     */
    public void onLevelUp(SSDKRoleInfo ssdkRoleInfo) {
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onLevelUp(ssdkRoleInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录
     * @param userId
     * @param result
     */
    public void onLogin(String userId, boolean result) {
        // Both successful and failed logins are relayed, and result tells the plugins which one
        // occurred.
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onLogin(userId, result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 生命周期回调
     */
    public void onPause() {
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onPause();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报交易基本信息
     * @param payInfo
     */
    public void onPurchase(SSDKPayInfo payInfo){
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onPurchase(payInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 收集订单信息
     * @param payInfo
     */
    public void onPurchaseBegin(SSDKPayInfo payInfo) {
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onPurchaseBegin(payInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 生命周期回调
     */
    public void onResume() {
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onResume();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 生命周期回调
     */
    public void onStop() {
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.onStop();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置公共参数
     * @param params
     */
    public void setCommonProperties(JSONObject params) {
        // Every plugin receives the same JSONObject instance, so a plugin that modifies it changes
        // what later plugins see.
        if(analyticPlugins.size() == 0){
            return;
        }
        for (IAnalytics analytic : analyticPlugins) {
            try{
                analytic.commonProperties(params);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private static class SingleTonHelper{
        /**
         * Created on the first analytics() call, when SingleTonHelper is loaded.
         */
        private static final SSDKAnalytics instance = new SSDKAnalytics();
    }
}
