package com.zenrezo.account.utils;

/**
 * The account SDK's name for the SDK's request signature.
 */
public class ZzEncryptUtil extends com.zenrezo.ssdk.tools.ZzEncryptUtil {
}
