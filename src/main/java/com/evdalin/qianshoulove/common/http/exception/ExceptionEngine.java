/*
 * Maps any Throwable raised in a request chain to an ApiException that carries an ExceptionType
 * category, an optional code and a Chinese message for the user, so subscribers handle one error
 * type. The checks run in a fixed instanceof order and the last branch catches everything else, so
 * a non-null ApiException is always returned, even for a null input.
 */
package com.evdalin.qianshoulove.common.http.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 描述：异常处理引擎
 * <p>
 * 将异常转换成ApiException 异常进行处理
 */


public class ExceptionEngine {
    public static ApiException handleException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // The HTTP status becomes the code as a string, e.g. a 404 response gives code "404";
            // the message is the same for every status.
            ApiException apiException = new ApiException(e, ExceptionType.HTTP_EXCEPTION,
                    exception.code() + "");
            apiException.setMsg("网络不给力，请稍后再试");
            return apiException;
        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // Server-reported failures keep the server's own code and tip text, so the user sees
            // the server's message rather than a fixed one.
            ApiException apiException = new ApiException(serverException, ExceptionType.SERVER_EXCEPTION,
                    serverException.getCode());
            apiException.setMsg(serverException.getContent());
            return apiException;
        }
        /*解析异常、转换异常、ParseException*/
        else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException) {
            // Parsing, connection and timeout failures get no code, only a type and a fixed
            // message.
            ApiException apiException = new ApiException(e, ExceptionType.JSON_EXCEPTION);
            apiException.setMsg("数据解析失败");
            return apiException;
        } else if (e instanceof ConnectException) {
            ApiException apiException = new ApiException(e, ExceptionType.CONNECT_EXCEPTION);
            apiException.setMsg("连接服务器失败，请检查您的网络");
            return apiException;
        } else if (e instanceof SocketTimeoutException) {//连接超时
            ApiException apiException = new ApiException(e, ExceptionType.SOCKET_TIMEOUT_EXCEPTION);
            apiException.setMsg("连接服务器超时，请检查您的网络");
            return apiException;
        } else {
            ApiException apiException = new ApiException(e, ExceptionType.OTHER_EXCEPTION);
            apiException.setMsg("网络不给力，请重试");
            return apiException;
        }
    }
}
