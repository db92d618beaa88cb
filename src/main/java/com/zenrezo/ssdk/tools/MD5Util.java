/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex; MD5_16 returns
 * the middle half of that string.
 */
package com.zenrezo.ssdk.tools;

import java.security.MessageDigest;

public abstract class MD5Util {
    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String MD5(String param) {
        try {
            byte[] btInput = param.getBytes("UTF-8");
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte widens to a sign-extended int, so the mask keeps only the nibble: for
                // example, 0xAB gives 'A' then 'B', and then "ab" after lowercasing.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            // Any failure, including a null param, yields an empty string.
            return "";
        }

    }


    public static String MD5_16(String param){
        // The 16 digest bytes give 32 hex characters; characters 8 to 23 are digest bytes 4 to 11.
        return MD5(param).substring(8,24);
    }
}
