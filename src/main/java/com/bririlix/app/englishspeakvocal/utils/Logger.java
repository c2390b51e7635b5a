/*
 * Wraps Android logging so debug, info and error messages are written only while
 * DebugFlags.enabled is true.
 */
package com.bririlix.app.englishspeakvocal.utils;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        // The caller still builds the message string even when logging is off.
        if (DebugFlags.enabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (DebugFlags.enabled) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (DebugFlags.enabled) {
            Log.e(tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (DebugFlags.enabled) {
            Log.e(tag, message, throwable);
        }
    }
}
