/*
 * Stores strings, longs and booleans under keys in one private preferences file. Each call fetches
 * the file again through the given context. Writes use apply, so a read right after a write sees
 * the new value, but no write reports a failure.
 */
package com.zalnolix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one preferences file (Constants.SYS_FILE_NAME).
 */
public class SharedPreferencesUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants.SYS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setValueByKey(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setValueByKey(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void setValueByKey(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * @return the stored text, or null when there is none
     */
    public static String getValueByKey(Context context, String key) {
        // If the key holds a long or a boolean written by another setter, getString throws
        // ClassCastException.
        return preferences(context).getString(key, null);
    }

    public static boolean getValueByKey(Context context, String key, boolean defaultValue) {
        // As with strings, reading a key that holds another type throws ClassCastException.
        return preferences(context).getBoolean(key, defaultValue);
    }
}
