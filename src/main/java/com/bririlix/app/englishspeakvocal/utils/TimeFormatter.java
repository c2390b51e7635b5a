/*
 * Turns a count of seconds into zero-padded minutes and seconds; minutes are not capped at 59.
 */
package com.bririlix.app.englishspeakvocal.utils;

import java.util.Locale;

public class TimeFormatter {

    /**
     * 95 gives "01:35".
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
