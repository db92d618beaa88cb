/*
 * Classifies the device's system from Build.MANUFACTURER and Build.BRAND, and getRomInfo labels
 * the device with its manufacturer and model.
 */
package com.zenrezo.gamecenter.notch;

import android.os.Build;

/**
 * Which vendor's system the device runs, from its manufacturer.
 */
public class RomUtils {

    public static class RomInfo {
        private final String name;

        RomInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static RomInfo getRomInfo() {
        // For example, manufacturer "M" and model "X1" give the name "M X1".
        return new RomInfo(Build.MANUFACTURER + " " + Build.MODEL);
    }

    /**
     * Matches a lowercased substring of either field, so one check covers several brand names, and
     * a device can pass more than one check.
     */
    private static boolean is(String vendor) {
        return Build.MANUFACTURER.toLowerCase().contains(vendor) || Build.BRAND.toLowerCase().contains(vendor);
    }
}
