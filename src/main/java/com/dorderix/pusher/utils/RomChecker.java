/*
 * Classifies the device by comparing Build.MANUFACTURER, ignoring case, with each vendor's maker
 * names. Honor counts as Huawei and Redmi counts as Xiaomi.
 */
package com.dorderix.pusher.utils;

import android.os.Build;

/**
 * Tells the phone maker's ROM from Build.MANUFACTURER; a ROM of none of the push vendors is the
 * default ROM.
 */
public class RomChecker {

    public static boolean isHuawei() {
        return madeBy("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return madeBy("xiaomi", "redmi");
    }

    public static boolean isVivo() {
        return madeBy("vivo");
    }

    public static boolean isMeizu() {
        return madeBy("meizu");
    }

    public static boolean isDefaultRom() {
        // Default means no vendor check matched.
        return !isHuawei() && !isXiaomi() && !isVivo() && !isMeizu();
    }

    private static boolean madeBy(String... makers) {
        for (String maker : makers) {
            // The whole name must match, ignoring case: "HUAWEI" matches, a longer string
            // containing it does not. Because the call is made on the maker literal, a null
            // MANUFACTURER simply gives false.
            if (maker.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }
}
