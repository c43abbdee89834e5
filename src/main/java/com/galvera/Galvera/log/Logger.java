/*
 * Writes the SDK's messages to logcat under one tag, at error, info and debug levels.
 */
package com.galvera.Galvera.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Galvera";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
