/*
 * Contract for a channel plugin, covering three groups of calls. It receives forwarded Activity
 * lifecycle callbacks and runs the account and payment flow. It also answers capability queries,
 * each paired with an action: exit window with exit, user center with showChannelUserCenter,
 * real-name registration with startChannelRealNameRegister.
 */
package com.zenrezo.ssdk.plugin.main;

import android.content.Intent;
import android.content.res.Configuration;

import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;

public interface IChannelPlugin extends IMain {
    /**
     * Activity lifecycle and result callbacks, forwarded one-for-one from the host Activity.
     */
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void onRestart();
    void onDestroy();
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Account and payment operations; init comes before login, pay and submitRoleInfo.
     */
    void init();
    void login();
    void submitRoleInfo(int action, SSDKRoleInfo info);
    void pay(SSDKPayInfo info);
    void logout();

    /**
     * 平台是否有默认的退出界面
     * @return
     *     <li> true=有
     *     <li> false=无
     */
    boolean channelHasExitWindow();
    /**
     * 退出
     */
    void exit();
    /**
     * 渠道是否提供中心服的管理(每个渠道有自己的中心管理页面)
     * @return
     *     <li> true=有
     *     <li> false=无
     */
    boolean channelUserCenterAvailable();

    /**
     * 调用渠道用户中心服
     */
    void showChannelUserCenter();

    /**
     * 渠道是否有自家的实名注册系统,且统一向自家申请实名
     */
    boolean realNameRegisterAvailable();
    /**
     * 开始渠道内部平台的实名流程
     */
    void startChannelRealNameRegister();

    /**
     * 查询用户是否实名
     */
    void queryRealNameInfo();

    /**
     * 查询本地管理的订单信息
     * @param orderId 订单id
     */
    void queryLocalProductInfo(String orderId);

    /**
     * 查询是否有开启防沉迷
     * @return
     *      <li> true = 开启
     *      <li> false = 关闭
     */
    boolean queryAntiAddiction();
}
