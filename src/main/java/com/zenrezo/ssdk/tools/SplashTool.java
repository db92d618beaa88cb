/*
 * Lists the files in the asset folder named by splashID. It returns null when the asset root lists
 * nothing, when the root has no entry equal to the trimmed splashID, when that folder is empty, or
 * when listing fails.
 */
package com.zenrezo.ssdk.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;

public class SplashTool {
    public static String[] assetsSplashFiles(Context context, String splashID) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] list = assetManager.list("");
            if (list != null && list.length != 0) {
                if(!existsInArray(splashID,list))
                    return null;
                String[] files = assetManager.list(splashID);
                // A name that exists at the root but is a plain file lists as empty, so it also
                // returns null.
                return files.length == 0 ? null : files;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean existsInArray(String splashID,String[] list) {
        for (int i = 0; i < list.length; i++) {
            // Only splashID is trimmed, not the entries it is compared with; a null splashID would
            // throw here.
            if(TextUtils.equals(splashID.trim(),list[i])){
                return true;
            }
        }
        return false;
    }
}
