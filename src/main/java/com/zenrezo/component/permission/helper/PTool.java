package com.zenrezo.component.permission.helper;

import com.zenrezo.ssdk.tools.DensityUtil;

/**
 * The permission component's name for the SDK's dp conversion.
 */
public class PTool extends DensityUtil {
}
