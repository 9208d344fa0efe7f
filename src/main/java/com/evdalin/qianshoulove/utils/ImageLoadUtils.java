package com.evdalin.qianshoulove.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views through Glide. The source may be a URL, a file path or a content URI;
 * a null or empty one leaves the view empty.
 */
public class ImageLoadUtils {

    public static void loadImage(Context context, String path, ImageView view) {
        Glide.with(context).load(path).into(view);
    }

    public static void loadImageUrl(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    // Avatars are cropped to a circle.
    public static void loadHeadImage(Context context, String path, ImageView view) {
        Glide.with(context).load(path).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public static void loadHeadImageUrl(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }
}
