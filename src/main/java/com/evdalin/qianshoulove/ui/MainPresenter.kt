/*
 * Posts an empty JSON body to the app initialization endpoint and tells the view when the call
 * succeeds, whatever data it returns. The request is bound to the given lifecycle through
 * HttpRxObservable. Loading is shown when the observer starts and closed on either success or
 * error.
 */
package com.evdalin.qianshoulove.ui

import com.google.gson.JsonObject
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.CommonService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager

import io.reactivex.disposables.Disposable

class MainPresenter constructor(view: MainContract.View, lifeCycler: LifecycleProvider<*>) :IBasePresenter<MainContract.View, LifecycleProvider<*>>(view, lifeCycler),MainContract.Presenter {

    override fun initApp() {
        val requestBody = JsonObject()
        val observable = RetrofitManager.getInstance().retrofit.create(CommonService::class.java).initApp(requestBody)
        val httpObservable = HttpRxObservable.getObservable(observable, lifecycle)
        httpObservable.subscribe(object : HttpObserver<Any>(this){
            override fun onStart(d: Disposable) {
                view?.showLoading()
            }

            // Loading closes before initAppSuccess, so any follow-up in the view runs with the
            // indicator already hidden.
            override fun onSuccess(response: Any) {
                view?.closeLoading()
                view?.initAppSuccess()
            }

            // On failure initAppSuccess is never called, so the view only shows a toast.
            override fun onError(e: ApiException) {
                view?.showToast(e.msg)
                view?.closeLoading()
            }

        })
    }
}
