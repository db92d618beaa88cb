package com.zenrezo.gamecenter.notch;

import android.content.Context;

/**
 * Notch facts of Huawei's system, through its HwNotchSizeUtil.
 */
public class HwNotchUtils {
    private static final String UTIL = "com.huawei.android.util.HwNotchSizeUtil";

    public static boolean hasNotch(Context context) {
        return Boolean.TRUE.equals(NotchUtils.invoke(context, UTIL, "hasNotchInScreen", new Class<?>[0]));
    }

    /** Width and height of the notch in pixels. */
    public static int[] getNotchSize(Context context) {
        Object size = NotchUtils.invoke(context, UTIL, "getNotchSize", new Class<?>[0]);
        return size instanceof int[] ? (int[]) size : new int[]{0, 0};
    }
}
