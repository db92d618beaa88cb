package com.zenrezo.global.callback;

/**
 * The int code arguments use SConst.CODE_SUCCESS, CODE_CANCEL or CODE_FAILED. onInit fires
 * synchronously from init.
 */
public interface SDKResultListener {

    /**
     * sdk 初始化
     *
     * @param code
     * @param msg
     */
    void onInit(int code, String msg);

    /**
     * 用户中心登录回调
     * callback after user login
     *
     * @param code
     * @param msg
     */
    void onLogin(int code, String msg);

    /**
     * 退出登录
     * @param code
     * @param msg
     */
    void onLogout(int code, String msg);

    /**
     * 商品支付回调
     * @param code
     * @param msg
     */
    void onPayResult(int code, String msg);

    /**
     * 商品信息请求回调
     * @param json
     */
    void onProductQueryResult(String json);
}
