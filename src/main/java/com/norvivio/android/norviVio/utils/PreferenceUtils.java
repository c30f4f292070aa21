/*
 * Reads and writes single int, string and boolean values in one app-private preferences file named
 * "settings". Each put opens its own editor and commits it synchronously, so the write finishes on
 * the calling thread before the method returns. The getters return false, 0 or "" for a key that
 * was never stored.
 */
package com.norvivio.android.norviVio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {


    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        // commit blocks until the value is written, and its boolean result is ignored here.
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A key stored under another type, such as an int, makes getBoolean throw ClassCastException
     * rather than return the default.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences.contains(key)) {
            return preferences.getBoolean(key, false);
        }
        return false;
    }

    public static int getInt(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences.contains(key)) {
            return preferences.getInt(key, 0);
        } else {
            return 0;
        }
    }


    public static String getString(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences.contains(key)) {
            return preferences.getString(key, "");
        } else {
            return "";
        }
    }
}
