/*
 * Thin static wrappers that send messages at debug, info and error levels to the Android log under
 * one shared tag.
 */
package com.talvavel.tmsapi.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String text) {
        Log.d(TAG,text);
    }

    public static void i(String text) {
        Log.i(TAG,text);
    }

    public static void e(String text) {
        Log.e(TAG,text);
    }

}
