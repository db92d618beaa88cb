package com.zenrezo.ssdk.tools;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: MD5 over the key=value pairs sorted by key and joined with '&', followed by
 * the key.
 */
public class ZzEncryptUtil {

    public static String generateSign(Map<String, Object> params, String key) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return MD5Util.MD5(content.append(key).toString());
    }
}
