package com.zenrezo.ssdk.consts;

/**
 * Agreement pages named by the super SDK's getProtocol reply.
 */
public class SSDKConst {
    public static String USER_AGREEMENT = "";
    public static String PRIVACY_AGREEMENT = "";
}
