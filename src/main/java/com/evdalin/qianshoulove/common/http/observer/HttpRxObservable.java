/*
 * Builds the standard request pipeline: unwrap the server envelope, optionally bind to an Android
 * lifecycle, convert every error to ApiException, run the request on the io scheduler and deliver
 * results on the main thread. getObservable wraps an existing request Observable.
 * getObservableDefer asks a GetApiObservable for a fresh request at each subscription. The
 * returned Observable is raw, so callers cast it or subscribe with an HttpObserver.
 */
package com.evdalin.qianshoulove.common.http.observer;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.evdalin.qianshoulove.common.base.IBasePresenter;
import com.evdalin.qianshoulove.common.http.function.HttpResultFunction;
import com.evdalin.qianshoulove.common.http.function.ServerResultFunction;
import com.evdalin.qianshoulove.common.http.request.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * 本类功能描述：ObservableConfig
 * 1.绑定生命周期
 * 2.对返回的数据实行了一层封装
 */
public class HttpRxObservable {
    /**
     * 封装一个Observable,传入lifecycleProvider时同时绑定生命周期，
     * 处理服务器返回的Code与错误，在io线程请求、主线程回调
     */
    public static <T> Observable getObservable(Observable<HttpResponse<T>> apiObservable,
                                               LifecycleProvider<?> lifecycleProvider) {
        // onErrorResumeNext is placed after map so that a ServerException thrown for a failed
        // envelope is also classified. With a provider, bindToLifecycle ends the stream when the
        // provider's lifecycle ends; without one, the stream runs until it completes or fails.
        return (lifecycleProvider != null) ? apiObservable
                .map(new ServerResultFunction<T>())//功能描述：用于处理服务器返回的信息与Code
                .compose(lifecycleProvider.bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction())//功能描述：用于处理请求errorCode与错误参数封装
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                :
                apiObservable
                        .map(new ServerResultFunction<T>())//功能描述：用于处理服务器返回的信息与Code
                        .onErrorResumeNext(new HttpResultFunction())//功能描述：用于处理请求errorCode与错误参数封装
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提供接口请求的Observable，供defer延迟创建
     */

    public interface GetApiObservable {
        /**
         * Called inside defer, so the request is built only when the result is subscribed, and
         * again at each subscription.
         */
        Observable<HttpResponse> getApi();
    }
    /*使用defer在订阅时才创建请求，basePresenter有生命周期时同时绑定*/
    public static <T> Observable getObservableDefer(final GetApiObservable getApiObservable,
                                                    IBasePresenter basePresenter) {
        // basePresenter itself must be non-null because getLifecycle is called on it directly; a
        // null lifecycle selects the unbound chain.
        return basePresenter.getLifecycle() != null ? Observable.defer(new Callable<ObservableSource<? extends HttpResponse>>() {
            @Override
            public ObservableSource<? extends HttpResponse> call() throws Exception {
                return getApiObservable.getApi();
            }
        })
                .map(new ServerResultFunction())//功能描述：用于处理服务器返回的信息与Code
                .compose(basePresenter.getLifecycle().bindToLifecycle())
                .onErrorResumeNext(new HttpResultFunction())//功能描述：用于处理请求errorCode与错误参数封装
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                :
                Observable.defer(new Callable<ObservableSource<? extends HttpResponse>>() {
                    @Override
                    public ObservableSource<? extends HttpResponse> call() throws Exception {
                        return getApiObservable.getApi();
                    }
                })
                        .map(new ServerResultFunction())//功能描述：用于处理服务器返回的信息与Code
                        .onErrorResumeNext(new HttpResultFunction())//功能描述：用于处理请求errorCode与错误参数封装
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

}
