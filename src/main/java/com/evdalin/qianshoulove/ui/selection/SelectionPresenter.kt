/*
 * Requests the two selection lists from the user service. Both methods post the same JSON body of
 * type, page number and page size. They differ only in the endpoint and in which view callback
 * receives the result. Both use the same observer steps: showLoading when the subscription starts,
 * the result and then closeLoading on success, and closeLoading and then a toast of the error
 * message on failure.
 */
package com.evdalin.qianshoulove.ui.selection

import com.google.gson.JsonObject
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.bean.SelectionBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.UserService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager
import io.reactivex.disposables.Disposable

class SelectionPresenter(view: SelectionContract.View,lifeCycler: LifecycleProvider<*>)
    : IBasePresenter<SelectionContract.View,LifecycleProvider<*>>(view,lifeCycler),
    SelectionContract.Presenter
{
    override fun loadSelectionList(type:Int,pagenumber: Int, pagesize: Int) {
        // The keys sent are type, pagenumber and pagesize, and SelectionFragment passes type 0 for
        // the top-level list.
        val json = JsonObject()
        json.addProperty("type",type)
        json.addProperty("pagenumber",pagenumber)
        json.addProperty("pagesize",pagesize)

        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(UserService::class.java).loadSelectionUserList(json),lifecycle)
            .subscribe(object :HttpObserver<List<SelectionBean>>(this@SelectionPresenter)
            {
                override fun onSuccess(response: List<SelectionBean>) {
                    // The view contract takes an ArrayList, so the received list is cast before it
                    // is handed over.
                    view?.loadSelectionListSuccess(response as ArrayList<SelectionBean>)
                    view?.closeLoading()
                }

                override fun onStart(d: Disposable) {
                    view?.showLoading()
                }

                override fun onError(e: ApiException) {
                    view?.closeLoading()
                    view?.showToast(e.msg)
                }
            })
    }

    // Follows the same steps as loadSelectionList but calls the second-level endpoint and returns
    // users instead of groups.
    override fun loadSelectionSecondList(type: Int, pagenumber: Int, pagesize: Int) {
        val json = JsonObject()
        json.addProperty("type",type)
        json.addProperty("pagenumber",pagenumber)
        json.addProperty("pagesize",pagesize)

        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(UserService::class.java).loadSelectionSecondUserList(json),lifecycle)
            .subscribe(object :HttpObserver<List<UserInfoBean>>(this@SelectionPresenter)
            {
                override fun onSuccess(response: List<UserInfoBean>) {
                    // Here too the list is cast to ArrayList to match the view contract.
                    view?.loadSelectionSecondListSuccess(response as ArrayList<UserInfoBean>)
                    view?.closeLoading()
                }

                override fun onStart(d: Disposable) {
                    view?.showLoading()
                }

                override fun onError(e: ApiException) {
                    view?.closeLoading()
                    view?.showToast(e.msg)
                }
            })
    }
}
