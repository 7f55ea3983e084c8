/*
 * Reads and writes single values in the app's private preferences file "sa", which is looked up
 * again on every call through the application object.
 */
package cn.obrotec.sa.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obrotec.sa.App;

/** The app's preferences. */
public class PreferencesUtil {
    private static SharedPreferences prefs() {
        return App.getApp().getSharedPreferences("sa", Context.MODE_PRIVATE);
    }

    public static void putLong(String key, long value) {
        // commit writes synchronously and its boolean result is dropped; each put opens its own
        // editor.
        prefs().edit().putLong(key, value).commit();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        // A missing key reads as 0 here, and as null from getString(key).
        return prefs().getInt(key, 0);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
