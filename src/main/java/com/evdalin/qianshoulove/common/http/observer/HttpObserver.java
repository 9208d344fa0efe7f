/*
 * Base observer for request streams that turns every error into an ApiException before handing it
 * to subclasses. When the server reports an expired login, it also broadcasts a TokenExpiredEvent
 * on EventBus. Subclasses implement onStart, onSuccess and onError(ApiException). onSubscribe and
 * onNext reset the presenter's isLoginError flag when a presenter was given.
 */
package com.evdalin.qianshoulove.common.http.observer;

import com.evdalin.qianshoulove.common.base.IBasePresenter;
import com.evdalin.qianshoulove.common.http.exception.ApiException;
import com.evdalin.qianshoulove.common.http.exception.ExceptionType;
import com.evdalin.qianshoulove.event.TokenExpiredEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class HttpObserver<T> implements Observer<T> {
    protected abstract void onStart(Disposable d);

    protected abstract void onError(ApiException e);

    protected abstract void onSuccess(T t);

    /**
     * May be null; each use checks for it.
     */
    IBasePresenter basePresenter;

    public HttpObserver(IBasePresenter p) {
        basePresenter = p;
    }

    /**
     * 订阅开始时调用
     */
    @Override
    public void onSubscribe(Disposable d) {
        if(basePresenter!=null){
            basePresenter.isLoginError = false;
        }
        onStart(d);
    }

    /**
     * 完成。
     */
    @Override
    public void onComplete() {
    }

    /**
     * 错误回调
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // The server code is parsed as an int, so code "2001" on a SERVER_EXCEPTION matches
            // LOGINED_EXPIRE and posts the event before the subclass callback.
            if (apiException.getExceptionType() ==ExceptionType.SERVER_EXCEPTION&& ExceptionType.LOGINED_EXPIRE == Integer
                    .valueOf(apiException.getCode())) {
             /*通知登录失效*/
             EventBus.getDefault().post(new TokenExpiredEvent());
            }
            onError(apiException);
        } else {
            // Errors that bypassed ExceptionEngine are wrapped as OTHER_EXCEPTION, so subclasses
            // only ever receive ApiException.
            onError(new ApiException(e, ExceptionType.OTHER_EXCEPTION));
        }
    }

    /**
     * 正常返回结果
     */
    @Override
    public void onNext(T t) {
        if(basePresenter!=null){
            basePresenter.isLoginError=false;
        }
        onSuccess(t);
    }
}
