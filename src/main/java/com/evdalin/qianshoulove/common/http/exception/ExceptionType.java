/*
 * Defines integer categories for ApiException: the negative values classify where a request
 * failed, while LOGINED_EXPIRE is a server result code that HttpObserver compares against the
 * parsed server code to detect an expired login.
 */
package com.evdalin.qianshoulove.common.http.exception;

public class ExceptionType {
        /*
         * 未知错误
         */
        public static final int OTHER_EXCEPTION = -1111;
        /*
         * HTTP异常
         */
        public static final int HTTP_EXCEPTION = -1000;

        /*
         * 服务器端异常
         */
        public static final int SERVER_EXCEPTION=-2000;

        /**
         * 解析异常
         */
        public static final int JSON_EXCEPTION = -5000;
        /**
         * 连接服务器失败异常
         */
        public static final int CONNECT_EXCEPTION = -3000;

        /**
         * 连接服务器超时
         */
        public static final int SOCKET_TIMEOUT_EXCEPTION = -4000;

        /**
         * 登录失效
         */
        public static final int LOGINED_EXPIRE = 2001;

}
