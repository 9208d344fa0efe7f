/*
 * Loads and updates a user profile over HTTP, reporting each outcome to the view. Both methods
 * take the same path: build a Gson JsonObject body, create an observer that shows loading on
 * start, passes the returned UserInfoBean to the view and closes loading on success, or closes
 * loading and toasts the error message on failure. They then wrap the Retrofit UserService call
 * with HttpRxObservable together with the base presenter's lifecycle, and subscribe. Every view
 * call uses ?., so it is skipped whenever view is null.
 */
package com.evdalin.qianshoulove.ui.me

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.UserService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager
import io.reactivex.disposables.Disposable

class UserInfoPresenter(view: UserInfoContact.View, lifeCycler: LifecycleProvider<*>) :
    IBasePresenter<UserInfoContact.View, LifecycleProvider<*>>(view, lifeCycler),
    UserInfoContact.Presenter {

    /**
     * The body carries only the viewed user's id under "bevieweduserid"; for example, userId 42
     * gives {"bevieweduserid":42}.
     */
    override fun loadUserInfo(userId: Long) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("bevieweduserid", userId)
        val listObserver = object : HttpObserver<UserInfoBean>(this) {
            override fun onSuccess(response: UserInfoBean) {
                // The profile goes to the view before loading is closed; the error path closes
                // loading first and then shows e.msg.
                view?.loadUserInfoSuccess(response)
                view?.closeLoading()
            }

            override fun onStart(d: Disposable) {
                view?.showLoading()
            }

            override fun onError(e: ApiException) {
                view?.closeLoading()
                view?.showToast(e.msg)
            }

        }
        // The lifecycle from the base presenter is passed along with the Retrofit call; the
        // observer above is attached on the next line.
        val setHttpObservable = HttpRxObservable.getObservable(
            RetrofitManager.getInstance().retrofit.create(
                UserService::class.java
            ).loadUserInfo(jsonObject), lifecycle
        )
        setHttpObservable.subscribe(listObserver)
    }

    override fun updateUserInfo(userBean: UserInfoBean, type: String) {
        val jsonObject = JsonObject()
        // The bean is serialized to a string and parsed back into a JSON tree, so it nests under
        // "handUser" as an object rather than as a quoted string; the body becomes
        // {"handUser":{...},"type":type}.
        val userStr = Gson().toJson(userBean)
        jsonObject.add("handUser", JsonParser.parseString(userStr))
        jsonObject.addProperty("type", type)
        val listObserver = object : HttpObserver<UserInfoBean>(this) {
            override fun onSuccess(response: UserInfoBean) {
                // The server's returned bean, not the userBean that was sent, goes to
                // updateUserInfoSuccess.
                view?.updateUserInfoSuccess(response)
                view?.closeLoading()
            }

            override fun onStart(d: Disposable) {
                view?.showLoading()
            }

            override fun onError(e: ApiException) {
                view?.closeLoading()
                view?.showToast(e.msg)
            }

        }
        val setHttpObservable = HttpRxObservable.getObservable(
            RetrofitManager.getInstance().retrofit.create(
                UserService::class.java
            ).updateUserInfo(jsonObject), lifecycle
        )
        setHttpObservable.subscribe(listObserver)
    }

}
