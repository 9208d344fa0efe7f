/*
 * Builds small Gson JSON bodies and posts them through CommonService for the ID-card check,
 * registration profile, face token, logout, auth-code send and auth-code verify calls. Every
 * method follows one pattern: fill a JsonObject, create an HttpObserver whose onStart shows
 * loading, whose onSuccess forwards the result to the matching view callback and then closes
 * loading, and whose onError closes loading and toasts the message. The Retrofit observable is
 * passed with the base presenter's lifecycle provider to HttpRxObservable.getObservable and
 * subscribed. View calls are safe calls, so they are skipped when the view is null.
 */
package com.evdalin.qianshoulove.ui.login

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.CommonService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager

import io.reactivex.disposables.Disposable

/**
 * Hands the view and any LifecycleProvider straight to IBasePresenter, which supplies the view and
 * lifecycle used below.
 */
class LoginPresenter(view: LoginContract.View, lifeCycler: LifecycleProvider<*>):IBasePresenter<LoginContract.View,LifecycleProvider<*>>(view, lifeCycler), LoginContract.Presenter {

    override  fun postIdcardCheck(userIdNumber: String, userRealName: String){

       // Produces a flat body such as {"userIdNumber":"...","userRealName":"..."}, with both
       // values as JSON strings.
       var  jsonObject =  JsonObject()
        jsonObject.addProperty("userIdNumber",userIdNumber)
        jsonObject.addProperty("userRealName",userRealName)

        var  observer= object :HttpObserver<UserInfoBean>(this){
            override fun onSuccess(response: UserInfoBean) {
                // The success callback runs before closeLoading, so the view receives the result
                // while the loading indicator is still up.
                view?.postIdcardCheckSuccess(response)
                view?.closeLoading()
            }
            override fun onStart(d: Disposable) {
                view?.showLoading()
            }
            // Failures reach this point as ApiException; loading is closed first, then msg is
            // toasted.
            override fun onError(e: ApiException) {
                view?.closeLoading()
                view?.showToast(e.msg)
            }
        }

        // A CommonService proxy is created from the shared Retrofit instance on every call, and
        // the wrapped observable is subscribed with the observer above.
        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(CommonService::class.java).postIdcardCheck(jsonObject),lifecycle).subscribe(observer)

    }

    override fun postRegisterInitUserInfo(userinfo: UserInfoBean, type: String) {

        var  jsonObject =  JsonObject()
        // Serializes the bean and reparses it so it nests as a JSON object under handUser rather
        // than as an escaped string; Gson omits null fields by default.
        jsonObject.add("handUser", JsonParser.parseString(Gson().toJson(userinfo)))
        jsonObject.addProperty("type",type)


        var  observer= object :HttpObserver<UserInfoBean>(this){
            override fun onSuccess(response: UserInfoBean) {
                view?.postRegisterInitUserInfoSuccess(response)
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

        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(CommonService::class.java).postRegisterInitUserInfo(jsonObject),lifecycle).subscribe(observer)

    }

    override fun postFaceAuth(token: String) {
        var  jsonObject =  JsonObject()
        jsonObject.addProperty("token",token)

        var  observer= object :HttpObserver<UserInfoBean>(this){
            override fun onSuccess(response: UserInfoBean) {
                view?.postFaceAuthSuccess(response)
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

        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(CommonService::class.java).postFaceAuth(jsonObject),lifecycle).subscribe(observer)
    }

    override fun postUserLogout() {
        // Logout sends an empty object, so the body is {}.
        var  jsonObject =  JsonObject()

        // Typed Any because only completion is used; the response value is ignored.
        var  observer= object :HttpObserver<Any>(this){
            override fun onSuccess(response: Any) {
                view?.postUserLogoutSuccess()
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

        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(CommonService::class.java).postUserLogout(jsonObject),lifecycle).subscribe(observer)
    }


    override fun verifyAuthCode(code: Int, mobile: String, token: String,type: Int) {

        var  observer= object :HttpObserver<UserInfoBean>(this){
            override fun onSuccess(response: UserInfoBean) {
                view?.verifyAuthCodeSuccess(response)

                Log.i("AAA","response received")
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

        var  jsonObject =  JsonObject()
        // code and type are Ints, so they go out as JSON numbers, while mobile and token are
        // strings.
        jsonObject.addProperty("code",code)
        jsonObject.addProperty("mobile",mobile)
        jsonObject.addProperty("token",token)
        jsonObject.addProperty("type",type)


        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(CommonService::class.java).verifyAuthCode(jsonObject),lifecycle).subscribe(observer)

    }

    override fun sendAuthCode(mobile: String,type: Int) {
        // As with logout, the response body is ignored and only the success callback fires.
        var  observer= object :HttpObserver<Any>(this){
            override fun onSuccess(response: Any) {
                view?.sendAuthCodeSuccess()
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

        var  jsonObject =  JsonObject()
        jsonObject.addProperty("mobile",mobile)
        jsonObject.addProperty("type",type)


        HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(CommonService::class.java).sendAuthCode(jsonObject),lifecycle).subscribe(observer)


    }


}
