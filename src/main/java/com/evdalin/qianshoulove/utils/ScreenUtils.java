package com.evdalin.qianshoulove.utils;

import android.content.Context;
import android.view.View;

/**
 * Helps layouts drawn under the translucent status bar.
 */
public class ScreenUtils {

    /**
     * Adds the status-bar height to the view's top padding, so its content starts below the bar.
     */
    public static void setViewFitWindow(View view, Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
