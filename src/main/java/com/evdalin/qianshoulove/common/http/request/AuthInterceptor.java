package com.evdalin.qianshoulove.common.http.request;

import android.text.TextUtils;

import com.evdalin.qianshoulove.common.Constants;
import com.evdalin.qianshoulove.common.UserInfoHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 本类功能描述：
 * 为请求添加公共请求头，已登录时附带token
 */
public class AuthInterceptor implements Interceptor {
    /**
     * Adds the common headers to every request. header() replaces any existing value with the same
     * name.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder;
        Request request;
        try {
            builder = chain.request().newBuilder() //
                    .header("platform", Constants.MARK_PLATFORM);
            builder.header("versioncode", "1");
            builder.header("versionname", "1.0.0");
            builder.header("channelname", "Umeng");

            // The token header is added only when a non-empty token is stored.
            if (!TextUtils.isEmpty(UserInfoHelper.getInstance().getToken())) {
                builder.header("qianshou_token", UserInfoHelper.getInstance().getToken());
            }

            request = builder.build();
        } catch (Exception e) {
            // If building the headers throws, the original request is sent without them. A failure
            // of the call itself is passed on, not sent again.
            request = chain.request();
        }
        return chain.proceed(request);
    }
}
