/*
 * Handler for RxJava retryWhen that inspects each error and decides whether to resubscribe. Every
 * branch returns Observable.error with the same throwable, so the source is never retried and the
 * first error ends the stream. The NEGATIVE_TEN_RESULT_CODE case only adds a log line.
 */
package com.evdalin.qianshoulove.common.http.function;

import android.util.Log;

import com.evdalin.qianshoulove.common.base.IBasePresenter;
import com.evdalin.qianshoulove.common.http.api.ServiceErrorCode;
import com.evdalin.qianshoulove.common.http.exception.ApiException;
import com.evdalin.qianshoulove.common.http.exception.ExceptionType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 本类功能描述：
 * 添加重试机制
 */
public class LoginExpireFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    IBasePresenter presenter;

    public LoginExpireFunction(IBasePresenter p) {
        presenter = p;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // Errors not yet converted to ApiException pass through unchanged.
                if (!(throwable instanceof ApiException)) return Observable.error(throwable);
                ApiException exception = (ApiException) throwable;
                // Matches server-side failures whose code string equals the constant, e.g. a
                // response whose status is "-10".
                if (exception.getExceptionType() == ExceptionType.SERVER_EXCEPTION && ServiceErrorCode.NEGATIVE_TEN_RESULT_CODE.equals(exception.getCode())) {
                    Log.i("AAA", "apply: retryWhen ---------------- NEGATIVE_TEN_RESULT_CODE");
                    return Observable.error(throwable);
                } else {
                    return Observable.error(throwable);
                }
            }
        });
    }
}
