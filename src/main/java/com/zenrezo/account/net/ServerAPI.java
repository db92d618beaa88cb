/*
 * Holds the endpoint paths of the global account service together with one base URL field; each
 * constant is a path starting with a slash and carrying no host.
 */
package com.zenrezo.account.net;

public class ServerAPI {

	/**
	 * Not final and has no initializer, so it stays null until some code assigns it.
	 */
	public static String BASE_URL_GLOBAL;
	public static final String SDK_INIT_GLOBAL="/opensdk_global/v1/open/sdk/init";
	public static final String SDK_EXIST_BIND_GLOBAL="/opensdk_global/v1/open/user/existBindPlatform";
	public static final String SDK_VISITOR_BIND_GLOBAL="/opensdk_global/v1/open/user/bindingAccount";
	public static final String SDK_LOGIN_GLOBAL="/opensdk_global/v1/open/oauth/login";
	public static final String SDK_QUICK_LOGIN_GLOBAL="/opensdk_global/v1/open/user/userDetails";
	public static final String SDK_LOGOUT_GLOBAL="/opensdk_global/v1/open/oauth/loginOut";
	public static final String SDK_SAVE_ORDER_GLOBAL="/opensdk_global/v1/pay/order/payments";
	public static final String SDK_CHECK_ORDER_GLOBAL="/opensdk_global/v1/pay/order/checkPayments";
	public static final String SDK_PROTOCOL_GLOBAL="/opensdk_global/v1/open/sdk/protocol";
	
}
