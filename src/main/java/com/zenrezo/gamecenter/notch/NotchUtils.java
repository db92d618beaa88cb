package com.zenrezo.gamecenter.notch;

import android.content.Context;

/**
 * The status bar height, and what the vendors' notch helpers share.
 */
public class NotchUtils {

    /** The system's status bar height in pixels, 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        return dimension(context, "status_bar_height");
    }

    static int dimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Calls a static method of a vendor class; null when the class or method is not there. */
    static Object invoke(Context context, String className, String method, Class<?>[] types, Object... args) {
        try {
            Class<?> vendorClass = context.getClassLoader().loadClass(className);
            return vendorClass.getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
