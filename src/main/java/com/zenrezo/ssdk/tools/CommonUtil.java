package com.zenrezo.ssdk.tools;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Small shared helpers of the super SDK.
 */
public class CommonUtil {

    /**
     * The SDK run mode: the manifest's com.zenrezo.private.log flag, debug when it is "debug" or
     * absent.
     */
    public static boolean isDebugMode(Context context) {
        return ManifestMetaHelper.parseRunningMode(context);
    }

    public static boolean isEmptyStr(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Closes each stream quietly; null entries are passed over.
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A content Uri for a local file that is handed to another app, which may read it once the
     * intent grants it (SSDKFileProvider).
     */
    public static Uri getFileUri(Activity activity, String mimeType, File file) {
        return SSDKFileProvider.uriFor(activity, file);
    }
}
