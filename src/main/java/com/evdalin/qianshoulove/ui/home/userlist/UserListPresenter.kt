/*
 * Fetches one page of users for the list view. A JSON body is built from the filter, nested under
 * mongoUserDatingConditions, plus page number and size, and sent through UserService.loadUserList.
 * The call is wrapped with the presenter's lifecycle. On subscribe the view shows loading. Success
 * delivers the list and then closes loading. An error closes loading first and then toasts the
 * message.
 */
package com.evdalin.qianshoulove.ui.home.userlist

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.bean.UserFilterBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.UserService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager

import io.reactivex.disposables.Disposable

class UserListPresenter(view: UserListContract.View, lifeCycler: LifecycleProvider<*>?) :
    IBasePresenter<UserListContract.View, LifecycleProvider<*>>(view, lifeCycler),
    UserListContract.Presenter {
    override fun loadUserList(filterBean: UserFilterBean, pagenumber: Int, pagesize: Int) {
        val params = JsonObject().apply {
            // The filter is turned into a JSON string and parsed back into a tree, so it is nested
            // as an object rather than as a quoted string.
            add("mongoUserDatingConditions", JsonParser.parseString(Gson().toJson(filterBean)))
            addProperty("pagenumber", pagenumber)
            addProperty("pagesize", pagesize)
        }
        // Each callback reaches the view through a safe call, so it does nothing when the view is
        // null.
        val observer = object : HttpObserver<List<UserInfoBean>>(this) {
            override fun onSuccess(response: List<UserInfoBean>) {
                view?.loadUserListSuccess(response)
                view?.closeLoading()
            }

            override fun onError(e: ApiException) {
                view?.closeLoading()
                view?.showToast(e.msg)
            }

            override fun onStart(d: Disposable) {
                view?.showLoading()
            }
        }
        HttpRxObservable.getObservable(
            RetrofitManager.getInstance().retrofit.create(UserService::class.java)
                .loadUserList(params), lifecycle
        ).subscribe(observer)
    }
}
