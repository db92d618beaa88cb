package com.zenrezo.gamecenter.notch;

import android.content.Context;

/**
 * Notch of Meizu's system, from its flyme.config.FlymeFeature.
 */
public class MeizuNotchUtils {

    public static boolean hasNotch(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("flyme.config.FlymeFeature");
            return Boolean.TRUE.equals(feature.getDeclaredField("IS_FRINGE_DEVICE").get(null));
        } catch (Exception e) {
            return false;
        }
    }

    /** The notch height in pixels, from the system's fringe_height dimension. */
    public static int getNotchHeight(Context context) {
        return NotchUtils.dimension(context, "fringe_height");
    }
}
