package com.zenrezo.account.utils;

/**
 * The account SDK's name for the SDK's dp conversion.
 */
public class DensityUtil extends com.zenrezo.ssdk.tools.DensityUtil {
}
