/*
 * Loads one page of recent contacts for the message dashboard. The page number and size are posted
 * as a JSON body to the message service, the call is wrapped by the shared HTTP observable
 * together with the presenter's lifecycle provider, and the outcome is routed back to the view.
 * The loading indicator is shown when the subscription starts and is closed on both success and
 * error.
 */
package com.evdalin.qianshoulove.ui.msgcenter.dashboard

import com.google.gson.JsonObject
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.bean.RecentlyPersonBean
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.MessageService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager
import io.reactivex.disposables.Disposable

class MsgDashboardPresenter(view: MsgDashboardContract.View,lifeCycler: LifecycleProvider<*>)
    : IBasePresenter<MsgDashboardContract.View,LifecycleProvider<*>>(view,lifeCycler),
    MsgDashboardContract.Presenter
{
    override fun loadRecentlyPersonList(pagenumber: Int, pagesize: Int) {
        val json = JsonObject()
        json.addProperty("pagenumber",pagenumber)
        json.addProperty("pagesize",pagesize)

        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(MessageService::class.java).loadRecentlyPersonList(json),lifecycle)
            .subscribe(object :HttpObserver<List<RecentlyPersonBean>>(this@MsgDashboardPresenter)
            {
                override fun onSuccess(response: List<RecentlyPersonBean>) {
                    // The data is delivered before the indicator closes, and view is null-checked
                    // because it may be null when the response arrives.
                    view?.loadRecentlyPersonListSuccess(response)
                    view?.closeLoading()
                }

                override fun onStart(d: Disposable) {
                    view?.showLoading()
                }

                override fun onError(e: ApiException) {
                    // On failure the indicator is closed first, and then the error message is
                    // shown as a toast.
                    view?.closeLoading()
                    view?.showToast(e.msg)
                }
            })
    }
}
