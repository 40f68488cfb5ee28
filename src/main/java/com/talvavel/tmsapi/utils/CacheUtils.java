/*
 * Stores a single setup-done flag and a date string in one private SharedPreferences file, with
 * static helpers to write and read each. Writes use apply(), which updates the in-memory values at
 * once and writes to disk asynchronously. Reads made before any write return the defaults.
 */
package com.talvavel.tmsapi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {

    private static String CACHE_SETUP = "CACHE_SETUP";
    /**
     * The flag is both written and read under this key. Changing it hides any earlier stored
     * value, and getBoolean then falls back to false.
     */
    private static String cacheKey = "SETUP_V1.1.0";

    private static String cacheDate = "DATE";

    public static void putBoolean(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_SETUP, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(cacheKey, value).apply();
    }

    public static boolean getBoolean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_SETUP, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(cacheKey, false);
    }

    public static void putDate(Context context,String date) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_SETUP, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(cacheDate, date).apply();
    }

    public static void putCurrentDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_SETUP, Context.MODE_PRIVATE);
        // Stores whatever string DateUtils.getCurrentTime returns, so getDate later returns that
        // format.
        sharedPreferences.edit().putString(cacheDate, DateUtils.getCurrentTime()).apply();
    }

    public static String getDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_SETUP, Context.MODE_PRIVATE);
        // This fixed fallback string is returned until putDate or putCurrentDate has run once.
        return sharedPreferences.getString(cacheDate, "2022-01-01 01:01:01");
    }

}
