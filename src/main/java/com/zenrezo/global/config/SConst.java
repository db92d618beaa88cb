/*
 * Holds the result codes passed to SDKResultListener callbacks (success 10, cancel 11, failed 12)
 * and agreement and privacy link strings.
 */
package com.zenrezo.global.config;

public class SConst {

    public static String AGREEMENT = "";
    public static final String ENPrivacy = "https://resource.example/sdk/US/pp.html";
    public static String PRIVACY = "";

    public static final int CODE_SUCCESS = 10;

    public static final int CODE_CANCEL = 11;

    public static final int CODE_FAILED = 12;

}
