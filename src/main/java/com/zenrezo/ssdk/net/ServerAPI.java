/*
 * Holds the server endpoint paths as string constants, which SSDKApiImpl passes to
 * ApiRequest.Builder as relative paths, such as the login check or order creation routes.
 */
package com.zenrezo.ssdk.net;

public class ServerAPI {

    /**
     * Not final and not assigned here, so it stays null until other code sets it.
     */
    public static String BASE_URL;
    public static final String BASE_URL_CHINA="https://test-sdk.gameservice.example/";

    //1.登录验证
    public static final String LOGIN_CHECK="supersdk/v1/client/UserService/loginCheck";
    //2.下单接口
    public static final String ORDER_URL = "supersdk/v1/app/pay/createOrder";
    //3.支付回调结果验证
    public static final String CHECK_ORDER = "supersdk/v1/app/pay/checkOrder";
    //4.获取sku详情
    public static final String SKU_DETAIL = "supersdk/v1/app/pay/getSdkProductDetails";
    //5.获取协议地址
    public static final String PROTOCOL="supersdk/v1/app/query/getProtocol";
    //6.获取对应渠道上输入的对应id
    public static final String QUERY_IAP_SKU="supersdk/v1/app/query/getProducts";
    //7.开关查询
    public static final String QUERY_SDK_SWITCH="supersdk/v1/app/query/querySwitch";
    //8.防沉迷，心跳接口
    public static final String INTERVAL_ANTI="supersdk/v1/app/antiAddiction/antiHeartBeat";
    //9.上传事件数据
    public static final String TT_UPLOAD_DATA="supersdk/v1/client/reportClientService/report";
}
