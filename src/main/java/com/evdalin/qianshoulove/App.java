package com.evdalin.qianshoulove;

import android.app.Application;

import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.utils.SPUtil;

/**
 * Sets up what the screens read before any of them starts: the saved user and the preferences.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UserInfoHelper.init(this);
        SPUtil.init(this);
    }
}
