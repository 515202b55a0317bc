package com.calrono.www.utils;

import android.util.Log;

import java.util.Arrays;

/** The SDK's log, under the tag "ForAds". */
public class LogUtil {

    private static final String TAG = "ForAds";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    /** A step of the SDK's work, as the debug message receiver shows it. */
    public static void sendMessageReceiver(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void sendErrorMessage(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logArray(String tag, String[] array) {
        Log.d(TAG, tag + ": " + Arrays.toString(array));
    }
}
