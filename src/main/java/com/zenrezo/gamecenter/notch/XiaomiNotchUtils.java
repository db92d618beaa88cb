package com.zenrezo.gamecenter.notch;

import android.content.Context;

/**
 * Notch of Xiaomi's system, from its system property ro.miui.notch.
 */
public class XiaomiNotchUtils {

    public static boolean hasNotch(Context context) {
        Object value = NotchUtils.invoke(context, "android.os.SystemProperties", "getInt",
                new Class<?>[]{String.class, int.class}, "ro.miui.notch", 0);
        return Integer.valueOf(1).equals(value);
    }

    /** The notch height in pixels, from the system's notch_height dimension. */
    public static int getNotchHeight(Context context) {
        return NotchUtils.dimension(context, "notch_height");
    }
}
