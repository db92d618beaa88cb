/*
 * Reads plugin configuration from the app's bundled assets. assetsSSDKPluginFiles lists the
 * entries of a top-level asset folder after confirming that the folder exists at the root. The two
 * JSON readers open an asset by its relative path, buffer it fully in memory and parse it into a
 * JSONObject. A missing or empty folder, or an unreadable or malformed file, gives null, and the
 * cause is logged.
 */
package com.zenrezo.ssdk.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zenrezo.ssdk.tools.CommonUtil;
import com.zenrezo.ssdk.tools.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginTool {

    public static String[] assetsSSDKPluginFiles(Context context, String dirName) {

        AssetManager assetManager = context.getAssets();

        String[] root = null;
        try {
            // An empty path lists the entries at the top of the assets tree.
            root = assetManager.list("");
            if (root == null || root.length == 0) {
                return null;
            }
            // The root listing is checked first, so a missing folder gives null. Only dirName is
            // trimmed, for the check and the listing; root entries are compared as listed.
            boolean exists = existsInArray(dirName, root);
            if (!exists) {
                return null;
            }

            String[] pluginDirNameList = assetManager.list(dirName.trim());
            // An existing but empty folder also gives null, so callers treat it like a missing
            // one.
            if (pluginDirNameList.length == 0) {
                return null;
            }
            return pluginDirNameList;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("assets文件或文件夹不存在:" + e.toString());
        }
        return null;
    }

    private static boolean existsInArray(String target, String[] array) {
        for (int i = 0; i < array.length; i++) {
            // dirName must be non-null, because it is trimmed on every comparison.
            if (TextUtils.equals(target.trim(), array[i])) {
                return true;
            }
        }
        return false;
    }

    public static JSONObject parseAssetsJSONFile(Context context, String pluginFile) {

        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        JSONObject jsonObject = null;
        try {
            inputStream = context.getAssets().open(pluginFile);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            // Each read returns up to 1024 bytes, or -1 at the end of the stream; only the len
            // bytes actually read are copied.
            while ((len = inputStream.read(buff)) != -1) {
                byteArrayOutputStream.write(buff, 0, len);
            }
            byteArrayOutputStream.flush();
            // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String result = byteArrayOutputStream.toString();
            // Malformed text throws JSONException, which is caught below and leaves jsonObject
            // null.
            jsonObject = new JSONObject(result);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            LogUtil.log(pluginFile + " 插件解析失败，查看文件是否存在或者格式是否正确:" + e.toString());
        }

        // Runs after both success and failure; either stream may still be null if open threw.
        CommonUtil.close(byteArrayOutputStream, inputStream);

        return jsonObject;
    }

    /**
     * Follows the same steps as parseAssetsJSONFile; fileFullPath is still a path relative to the
     * assets root, not a filesystem path.
     */
    public static JSONObject parsePluginInfo(Context context, String fileFullPath) {

        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        JSONObject jsonObject = null;
        try {
            inputStream = context.getAssets().open(fileFullPath);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                byteArrayOutputStream.write(buff, 0, len);
            }
            byteArrayOutputStream.flush();
            String result = byteArrayOutputStream.toString();
            jsonObject = new JSONObject(result);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            LogUtil.log(fileFullPath + " 插件解析失败，查看文件是否存在或者格式是否正确:" + e.toString());
        }

        CommonUtil.close(byteArrayOutputStream, inputStream);

        return jsonObject;
    }

}
