/*
 * Forwards info-level messages to android.util.Log under the given tag.
 */
package com.evdalin.qianshoulove.utils;

import android.util.Log;

/**
 * Logging helper.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
