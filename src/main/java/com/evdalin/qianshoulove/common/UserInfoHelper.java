/*
 * Caches the signed-in user in memory and mirrors it as JSON in private shared preferences, so the
 * user survives restarts. init must run before getInstance, which otherwise returns null. The
 * constructor reloads any stored JSON, setUser writes the user back, and clean blanks both copies.
 */
package com.evdalin.qianshoulove.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evdalin.qianshoulove.bean.UserInfoBean;

public class UserInfoHelper {
    private static UserInfoHelper instance;

    public synchronized static UserInfoHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new UserInfoHelper(context);
    }

    private Context mContext;
    private final SharedPreferences userSP;
    private UserInfoBean userInfoBean;

    public UserInfoHelper(Context context) {
        mContext = context;
        userSP = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userJsonStr = userSP.getString("userBean", "");
        // An empty stored string, including the one clean writes, leaves the user null, so the
        // getters fall back to their defaults.
        if (TextUtils.isEmpty(userJsonStr)) {
            return;
        }
        userInfoBean = new Gson().fromJson(userJsonStr, UserInfoBean.class);
    }

    public String getToken() {
        if (userInfoBean == null) {
            return "";
        }
        return userInfoBean.getUserToken();
    }

    /**
     * Returns -1 when no user is loaded.
     */
    public Long getUserId() {
        if (userInfoBean == null) {
            return -1l;
        }
        return userInfoBean.getUserid();
    }

    public UserInfoBean getUser() {
        return userInfoBean;
    }

    public void setUser(UserInfoBean user) {
        userInfoBean = user;
        String userJsonStr = new Gson().toJson(userInfoBean);
        SharedPreferences.Editor editor = userSP.edit();
        editor.putString("userBean", userJsonStr);
        // commit writes synchronously, so the stored copy matches the cached user before this
        // returns.
        editor.commit();
    }

    public void clean() {
        userInfoBean = null;
        SharedPreferences.Editor editor = userSP.edit();
        editor.putString("userBean", "");
        editor.commit();
    }

}
