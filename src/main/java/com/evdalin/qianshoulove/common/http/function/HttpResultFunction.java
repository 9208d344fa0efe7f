/*
 * Error-resume function that logs any request failure and replaces it with the ApiException built
 * by ExceptionEngine.
 */
package com.evdalin.qianshoulove.common.http.function;

import android.util.Log;

import com.evdalin.qianshoulove.common.http.exception.ExceptionEngine;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 本类功能描述：
 * Function对象 ，对Throwable抛出进行了封装
 */
public class HttpResultFunction<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(Throwable e) throws Exception {
        /*捕获异常并进行处理，主要对错误进行处理让下游观察者收到可用的e错误信息*/
        Log.e("HTTP_ERROR", "HttpResultFunction:"+e);
        // Returning an error Observable keeps the stream failing, so the observer's onError still
        // runs, now with a classified exception.
        return Observable.error(ExceptionEngine.handleException(e));

    }

}
