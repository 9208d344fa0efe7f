/*
 * Unwraps the server envelope: a response whose isSuccess is false becomes a ServerException
 * carrying its status and tips, otherwise its data is returned.
 */
package com.evdalin.qianshoulove.common.http.function;

import com.evdalin.qianshoulove.common.http.exception.ServerException;
import com.evdalin.qianshoulove.common.http.request.HttpResponse;

import io.reactivex.functions.Function;

/**
 * 本类功能描述：
 * 用于处理后台返回的Code
 *
 * 输入参数是Response<T>类型，返回参数是T类型
 */
public class ServerResultFunction<T> implements Function<HttpResponse<T>, T> {

    @Override
    public T apply(HttpResponse<T> response) throws Exception {
        // Throwing inside map turns a well-formed but failed reply into a stream error, which
        // HttpResultFunction later classifies as SERVER_EXCEPTION.
        if (!response.isSuccess()) {
            throw new ServerException(response.getStatus(), response.getTips());//抛出异常，进入下游的onError方法
        } else {
            return response.getData();//返回Data结果集 onSuccess(T t)
        }
    }
}
