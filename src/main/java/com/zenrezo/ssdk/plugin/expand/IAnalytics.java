package com.zenrezo.ssdk.plugin.expand;

import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 行为统计接口
 */
public interface IAnalytics extends IExpand {
    /**
     * 初始化成功
     */
    void onInitSuc();

    /**
     * Login
     * @param account
     * @param result
     */
    void onLogin(String account, boolean result);

    /**
     * 角色信息
     * @param roleInfo
     */
    void onCreateRole(SSDKRoleInfo roleInfo);

    /**
     * 生命周期
     */
    void onCreate();

    /**
     * SSDKAnalytics sends each lifecycle call to every analytics plugin in list order. An
     * exception from one plugin is caught and logged, and the rest still run.
     */
    void onResume();

    void onPause();

    /**
     * Plugins receive these calls only after SSDKAnalytics.init has filled its plugin list.
     */
    void onStop();

    void onDestroy();

    /**
     * 完成新手教育
     * @param accountId
     */
    void onCompleteTutorial(String accountId);

    /**
     * 进入游戏
     * @param roleInfo
     */
    void onEnterGame(SSDKRoleInfo roleInfo);

    /**
     * 升级
     * @param roleInfo
     */
    void onLevelUp(SSDKRoleInfo roleInfo);

    /**
     * 开始购买
     * @param payInfo
     */
    void onPurchaseBegin(SSDKPayInfo payInfo);

    /**
     * 购买
     * @param payInfo
     */
    void onPurchase(SSDKPayInfo payInfo);

    /**
     * 自定义事件
     * @param eventName
     * @param extraData
     */
    void onCustomEvent(String eventName, Map<String, Object> extraData);

    /**
     * 自定义参数
     * @param params
     */
    void commonProperties(JSONObject params);

    /**
     * 渠道特殊参数
     * @return
     */
    JSONObject extraProperties();

    /**
     * 返回统计类型
     * @return
     */
    int analyticsType();
}
