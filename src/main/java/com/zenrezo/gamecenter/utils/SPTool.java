/*
 * Stores and reads one boolean under the key is_agree_privacy in a private preferences file.
 * Reading it before any write yields false.
 */
package com.zenrezo.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPTool {
    private static final String AVL_SP_NAME = "avl_sp";
    private static final String AGREE_PRIVACY_TAG = "is_agree_privacy";

    public static boolean agreeFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AVL_SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(AGREE_PRIVACY_TAG,false);
    }

    public static void setAgreeFlag(Context context, boolean isAgree) {
        SharedPreferences.Editor et = context.getSharedPreferences(AVL_SP_NAME, Context.MODE_PRIVATE).edit();
        et.putBoolean(AGREE_PRIVACY_TAG, isAgree);
        // apply returns before the disk write finishes, but reads in this process see the new
        // value at once.
        et.apply();
    }

}
