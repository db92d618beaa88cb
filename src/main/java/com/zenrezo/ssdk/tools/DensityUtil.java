/*
 * Reads the given context's display metrics for pixel sizes and for dp-to-pixel conversion.
 */
package com.zenrezo.ssdk.tools;

import android.content.Context;

/**
 * Screen sizes in pixels and dp conversion.
 */
public class DensityUtil {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and 28.0
        // truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
