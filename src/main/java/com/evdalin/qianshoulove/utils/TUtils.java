package com.evdalin.qianshoulove.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper. A null context (e.g. a detached fragment) shows nothing.
 */
public class TUtils {

    public static void showShort(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
