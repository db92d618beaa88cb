/*
 * Reports a notch by calling the system's FtFeature.isFeatureSupport through reflection; false
 * when the class is absent or the call answers anything but true.
 */
package com.zenrezo.gamecenter.notch;

import android.content.Context;

/**
 * Notch of vivo's system, through its FtFeature.
 */
public class VivoNotchUtils {
    private static final int NOTCH_IN_SCREEN = 0x00000020;

    public static boolean hasNotch(Context context) {
        return Boolean.TRUE.equals(NotchUtils.invoke(context, "android.util.FtFeature", "isFeatureSupport",
                new Class<?>[]{int.class}, NOTCH_IN_SCREEN));
    }
}
