/*
 * Holds app-wide constants: server, image and protocol page addresses, notification channel ids,
 * the client platform and package markers, a support account name, a login app id, and request
 * codes for permission or activity results.
 */
package com.evdalin.qianshoulove.common;

import android.os.Environment;

public class Constants {
    public static final String BASE_URL = "https://api.example/app/";
    public static final String IMAGE_URL = "http://images.example/";

    public static final int INTENT_TYPE_CHAT_MSG = 1001;//跳转聊天室

    public static final String HELP_WECHAT = "support_account";//微信群 公众号

    /**
     * Built once, when the class is first loaded, by appending the camera folder to the external
     * storage root.
     */
    public static final String CHECK_DIR = Environment.getExternalStorageDirectory() + "/DCIM";// 检查目录

    public static final String NOTIFICATION_CHANNEL_AUTH = "auth";//认证通知的id
    public static final String NOTIFICATION_CHANNEL_CHAT = "chat";//聊天通知的id

    public static final String PROTOCOL_USERXIEYI = "http://pages.example/1-userxieyi.html";//用户协议
    public static final String PROTOCOL_YINSEZHENGCE = "http://pages.example/1-yinsezhengce.html";//隐私协议

    public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";//微信登录

    public static final String MARK_PLATFORM = "1"; //客户端请求标识

    public static final String MARK_PACKAGE_NAME = "com.evdalin.qianshoulove";

    /**
     * The four request codes are distinct, so one result callback can tell these requests apart.
     */
    public static final int READ_EXTERNAL_STORAGE = 20001;//读相册的requestCode
    public static final int WRITE_EXTERNAL_STORAGE = 20002;//写相册的requestCode
    public static final int CAMERA_EXTERNAL_STORAGE = 20003;//开启相机的requestCode
    public static final int ACCESS_FINE_LOCATION = 20004;//定位的requestCode
}
