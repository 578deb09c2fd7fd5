/*
 * Writes error and info messages to the Android log under one shared tag so they can be filtered
 * together.
 */
package com.elvinex.attendance.ucheckplusprof.Util;

import android.util.Log;

public class ULog {
    private static final String TAG = "UCheckProf";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
