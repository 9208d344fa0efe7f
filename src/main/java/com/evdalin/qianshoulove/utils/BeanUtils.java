package com.evdalin.qianshoulove.utils;

import com.google.gson.Gson;

/**
 * Copies beans.
 */
public class BeanUtils {

    /**
     * Deep copy through a Gson round trip, so edits to the copy never reach the original.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getRealCloneBean(T bean) {
        Gson gson = new Gson();
        return (T) gson.fromJson(gson.toJson(bean), bean.getClass());
    }
}
