/*
 * Shared account constants: agreement and privacy page addresses in English and Chinese, two
 * non-final slots for the active pages, and the result codes.
 */
package com.zenrezo.account.comm;

public class SConst {

    /**
     * AGREEMENT and PRIVACY are non-final, so other code can point them at either language's
     * address.
     */
    public static String AGREEMENT = "";

    public static final String ENAgreement = "https://sdk-resource.example/v1/en-us/usa.html";

    public static final String CNAgreement = "https://sdk-resource.example/v1/zh-cn/usa.html";

    public static String PRIVACY = "";

    public static final String ENPrivacy = "https://sdk-resource.example/v1/en-us/pp.html";

    public static final String CNPrivacy = "https://sdk-resource.example/v1/zh-cn/pp.html";

    /**
     * These three distinct codes classify a result as success, cancel or failure.
     */
    public static final int CODE_SUCCESS = 10;
    public static final int CODE_CANCEL = 11;
    public static final int CODE_FAILED = 12;

}
