/*
 * Static wrappers over android.util.Log that write under one tag and print only while isDebug is
 * true.
 */
package com.soltaza.wrapper.util;

import android.util.Log;

public class HJLog {
    static final String TAG = "HJWrapper";
    /**
     * Public and mutable; setting it to false silences every method here.
     */
    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable e) {
        if (isDebug) {
            Log.e(TAG, msg, e);
        }
    }

    public static void e(Throwable e) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }


    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void exception(Exception message) {
        if (isDebug) {
            // Writes the full stack trace at info level, not error level.
            Log.i(TAG, Log.getStackTraceString(message));
        }
    }

}
