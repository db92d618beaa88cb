/*
 * Hands text or local media files to other apps through the system ACTION_SEND intent. Each public
 * method builds the shared base intent with a MIME type, which can be pinned to a single target
 * package. It then adds its payload and starts the intent from the given Activity. Files are
 * passed as a URI from CommonUtil.getFileUri, with read permission granted to the receiving app.
 */
package com.zenrezo.ssdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenrezo.ssdk.tools.CommonUtil;

import java.io.File;

public class SystemShareManager {

    /**
     * A null or empty packageName leaves the intent unpinned, so any installed app that handles
     * the type can receive it.
     */
    private static Intent createCommonIntent(String type, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        intent.setType(type);
        return intent;
    }


    /**
     * startActivity throws ActivityNotFoundException when no app matches, for example when the
     * pinned package is not installed.
     */
    public static void textPlainShare(Activity activity, String packageName, String textContent) {
        Intent intent = createCommonIntent("text/plain", packageName);
        intent.putExtra(Intent.EXTRA_TEXT, textContent);
        activity.startActivity(intent);
    }

    public static void localImageShare(Activity activity, String packageName, File file) {
        String typeRule = "image/*";
        Intent intent = createCommonIntent(typeRule, packageName);
        // The same MIME pattern is passed to getFileUri and set on the intent.
        intent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getFileUri(activity, typeRule, file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the receiving app open the stream URI; re-adding NEW_TASK has no
        // further effect, because addFlags only ORs flags in.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static void localVideoShare(Activity activity, String packageName, File file) {
        String typeRule = "video/*";
        Intent intent = createCommonIntent(typeRule, packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getFileUri(activity, typeRule, file));
        activity.startActivity(intent);
    }

    public static void localAudioShare(Activity activity, String packageName, File file) {
        String typeRule = "audio/*";
        Intent intent = createCommonIntent(typeRule, packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getFileUri(activity, typeRule, file));
        activity.startActivity(intent);
    }

}
