/*
 * Resolves resource ids by type and name in the app's own package through getIdentifier, so
 * callers name layouts, ids, strings, styles and drawables as strings.
 */
package com.zenrezo.ssdk.tools;

import android.content.Context;

/**
 * Looks app resources up by name; 0 when there is none.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return identifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    private static int identifier(Context context, String name, String type) {
        // A missing name gives 0 at run time rather than a build error, so a caller that goes on
        // to use the id must expect 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
