package com.zenrezo.gamecenter.utils;

import com.zenrezo.ssdk.tools.ResourceUtil;

/**
 * The game center's and the permission component's name for the SDK's resource lookup.
 */
public class ResUtil extends ResourceUtil {
}
