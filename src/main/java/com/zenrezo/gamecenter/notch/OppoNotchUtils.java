package com.zenrezo.gamecenter.notch;

import android.content.Context;

/**
 * Notch of OPPO's system, declared as a system feature.
 */
public class OppoNotchUtils {

    public static boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
