/*
 * Requests an upload token from the common service and passes the returned string to the view. The
 * request is bound to the supplied lifecycle through HttpRxObservable. The observer shows a
 * loading indicator when it starts and closes it on either success or error.
 */
package com.evdalin.qianshoulove.common.upload

import com.google.gson.JsonObject
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.CommonService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager

import io.reactivex.disposables.Disposable

class UploadPresenter constructor(view: UploadContract.View, lifeCycler: LifecycleProvider<*>?) :IBasePresenter<UploadContract.View, LifecycleProvider<*>>(view, lifeCycler),UploadContract.Presenter {
    override fun loadQiNiuUploadToken() {
        val requestBody = JsonObject()
        val observable = RetrofitManager.getInstance().retrofit.create(CommonService::class.java).loadQiniuToken(requestBody)
        val httpObservable = HttpRxObservable.getObservable(observable, lifecycle)
        httpObservable.subscribe(object : HttpObserver<String>(this){
            override fun onStart(d: Disposable) {
                view?.showLoading()
            }

            // The token reaches the view before the indicator closes. On error the view only gets
            // a toast with the exception message, and loadQiNiuUploadTokenSuccess is not called.
            override fun onSuccess(response: String) {
                view?.loadQiNiuUploadTokenSuccess(response)
                view?.closeLoading()
            }

            override fun onError(e: ApiException) {
                view?.closeLoading()
                view?.showToast(e.msg)
            }

        })
    }
}
