package com.evdalin.qianshoulove.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in one SharedPreferences file. init must run first (from the Application).
 */
public class SPUtil {
    private static Context context;

    public static void init(Context context) {
        SPUtil.context = context.getApplicationContext();
    }

    private static SharedPreferences sp() {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static void saveboolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    // false when never saved
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}
