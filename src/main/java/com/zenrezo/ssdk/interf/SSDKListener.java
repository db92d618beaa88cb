package com.zenrezo.ssdk.interf;

import com.zenrezo.ssdk.param.SSDKRealNameInfo;

import java.util.HashMap;

/**
 * Top-level SDK callbacks. Their state values use CODE_SUCCESS, CODE_CANCEL and CODE_FAILED below.
 */
public interface SSDKListener {

    /**
     * 操作成功状态
     */
    int CODE_SUCCESS = 1;

    /**
     * 取消状态
     */
    int CODE_CANCEL = 2;

    /**
     * 失败状态
     */
    int CODE_FAILED = 3;

    /**
     * 初始化结果回调
     *
     * @param state 初始化状态
     * @param msg   msg
     */
    void onInitResult(int state, String msg);

    /**
     * 退出游戏后回调
     * 可执行finish退出程序
     * 或者执行System.exit()
     */
    void exit();

    /**
     * 登录结果
     *
     * @param state 1:登录成功 2:取消登录
     * @param msg   msg
     */
    void onLoginResult(int state, String msg);

    /**
     * 登出结果
     *
     * @param state 登出状态
     * @param msg   msg
     */
    void onLogout(int state, String msg);

    /**
     * 支付结果回调
     *
     * @param state  1:支付成功 2:支付取消 3:支付失败
     */
    void onPayResult(int state, String msg);


    /**
     * Result of querying real-name info. Verification results arrive separately through
     * onRealNameResult.
     */
    void onQueryRealNameResult(int state, SSDKRealNameInfo info);

    /**
     * 实名验证返回
     *
     * @param state 验证状态
     * @param info  服务器传回来的实名信息字段
     */
    void onRealNameResult(int state, SSDKRealNameInfo info);

    /**
     * 分享回调
     *
     * @param state 分享状态
     * @param msg   msg
     */
    void onShareResult(int state, String msg);

    /**
     * 申请权限回调
     *
     * @param state   申请权限状态
     * @param failMsg msg
     */
    void onRequestPermissionResult(int state, String failMsg);

    /**
     * 深链回调
     *
     * @param linkInfo 深链信息
     */
    void onLinkMessage(HashMap<String, String> linkInfo);

    /**
     * 签名获取
     *
     * @param state  state
     */
    void onSecurityContentComplete(int state, String result);

    /**
     * 查询商品信息
     */
    void onQueryProductResult(int status, String msg);
}
