package com.selvotro.www.utils;

import android.util.Log;

/**
 * Logcat output of the VAST screen under one tag.
 */
public class LogUtil {
    private static final String TAG = "SELVOTRO";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + msg);
    }
}
