package com.zenrezo.account.utils;

/**
 * The account SDK's name for the SDK's resource lookup by name.
 */
public class ResourceUtil extends com.zenrezo.ssdk.tools.ResourceUtil {
}
