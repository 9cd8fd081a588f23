package com.ixdelin.mobile.module.gamble.utils;

import java.util.Locale;

/**
 * Time texts.
 */
public class TimeUtils {

    /**
     * The remaining time as hours:minutes:seconds, e.g. 3723000 ms gives 01:02:03.
     */
    public static String formatCountdown(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
