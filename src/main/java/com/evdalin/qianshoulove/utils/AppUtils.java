/*
 * Puts a string on the system clipboard as plain text under the label "text".
 */
package com.evdalin.qianshoulove.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Small app-wide helpers.
 */
public class AppUtils {

    public static void copyContentToClipboard(String content, Context ctx) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
    }
}
