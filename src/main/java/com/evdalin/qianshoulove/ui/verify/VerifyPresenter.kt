/*
 * Sends a user's verification details to the server and reports the outcome back to the view. Each
 * verify method fills a fresh UserInfoBean with only the fields for one category and nests it
 * under "handUser" in a JSON body. It adds an integer "type" (4 from verifyCar, 5 from
 * verifyHouse, 3 from verifyEducation, 2 from verifyJob, 0 from verifyWeChat) and posts the body
 * through UserService.verifyUserInfo. On success the same type is passed back to the view, so one
 * success callback can handle every category. loadWechatInfo follows the same request and callback
 * pattern but fetches data about another user.
 */
package com.evdalin.qianshoulove.ui.verify

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.bean.UserWechatBean
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.UserService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager
import io.reactivex.disposables.Disposable

/**
 * The view and lifecycle provider are handed to IBasePresenter; the view is read back through
 * getView() and the provider through lifecycle, which goes with each request.
 */
class VerifyPresenter(view: VerifyContract.View, lifeCycler: LifecycleProvider<*>) :
        IBasePresenter<VerifyContract.View, LifecycleProvider<*>>(view, lifeCycler), VerifyContract.Presenter {

    /**
     * Sends only the vehicle brand and certificate URL, with type 4.
     */
    override fun verifyCar(vehicleBrand: String, vehicleCertificateUrl: String) {

        val bean = UserInfoBean()
        bean.vehicleBrand = vehicleBrand
        bean.vehicleCertificateUrl = vehicleCertificateUrl
        val body = JsonObject()
        // The bean is serialized and parsed back into a JSON tree so "handUser" nests as an object
        // rather than as a quoted string. Under Gson's default settings, any bean fields left null
        // are omitted from the output.
        body.add("handUser", JsonParser.parseString(Gson().toJson(bean)))
        // This type value is echoed to verifyUserInfoSuccess below; the two must stay equal or the
        // view will treat the result as another category.
        body.addProperty("type", 4)
        // A new UserService proxy is created for every call; the request runs when the subscribe
        // below attaches the observer.
        HttpRxObservable.getObservable(RetrofitManager.getInstance().getRetrofit()
                .create(UserService::class.java)
                .verifyUserInfo(body), lifecycle)
                .subscribe(object : HttpObserver<UserInfoBean>(this) {
                    // The result goes to the view before the loading indicator is closed. Because
                    // getView() is null-safe, both calls are skipped if no view is attached.
                    override fun onSuccess(response: UserInfoBean) {
                        getView()?.verifyUserInfoSuccess(response, 4)
                        getView()?.closeLoading()
                    }

                    // Runs when the subscription starts, so the loading indicator shows before any
                    // response arrives.
                    override fun onStart(d: Disposable) {
                        getView()?.showLoading()
                    }

                    // On failure the indicator is closed first, then the ApiException message is
                    // shown as a toast. No result reaches verifyUserInfoSuccess.
                    override fun onError(e: ApiException) {
                        getView()?.closeLoading()
                        getView()?.showToast(e.msg)
                    }
                })
    }

    /**
     * Sends the house city, province and certificate URL with type 5, using the same request and
     * callback flow as verifyCar.
     */
    override fun verifyHouse(houseCity: String, houseProvince: String, houseCertificateUrl: String) {

        val bean = UserInfoBean()
        bean.houseCity = houseCity
        bean.houseProvince = houseProvince
        bean.houseCertificateUrl = houseCertificateUrl
        val body = JsonObject()
        body.add("handUser", JsonParser.parseString(Gson().toJson(bean)))
        // Must match the 5 passed to verifyUserInfoSuccess in this method's success callback.
        body.addProperty("type", 5)
        HttpRxObservable.getObservable(RetrofitManager.getInstance().getRetrofit()
                .create(UserService::class.java)
                .verifyUserInfo(body), lifecycle)
                .subscribe(object : HttpObserver<UserInfoBean>(this) {
                    override fun onSuccess(response: UserInfoBean) {
                        getView()?.verifyUserInfoSuccess(response, 5)
                        getView()?.closeLoading()
                    }

                    override fun onStart(d: Disposable) {
                        getView()?.showLoading()
                    }

                    override fun onError(e: ApiException) {
                        getView()?.closeLoading()
                        getView()?.showToast(e.msg)
                    }
                })
    }

    /**
     * eduBg is an Int and is serialized as a JSON number. It is sent with the school name and
     * certificate URL under type 3.
     */
    override fun verifyEducation(eduBg: Int, gdaSchool: String, schoolCertificateUrl: String) {

        val bean = UserInfoBean()
        bean.eduBg = eduBg
        bean.gdaSchool = gdaSchool
        bean.schoolCertificateUrl = schoolCertificateUrl
        val body = JsonObject()
        body.add("handUser", JsonParser.parseString(Gson().toJson(bean)))
        body.addProperty("type", 3)
        HttpRxObservable.getObservable(RetrofitManager.getInstance().getRetrofit()
                .create(UserService::class.java)
                .verifyUserInfo(body), lifecycle)
                .subscribe(object : HttpObserver<UserInfoBean>(this) {
                    override fun onSuccess(response: UserInfoBean) {
                        getView()?.verifyUserInfoSuccess(response, 3)
                        getView()?.closeLoading()
                    }

                    override fun onStart(d: Disposable) {
                        getView()?.showLoading()
                    }

                    override fun onError(e: ApiException) {
                        getView()?.closeLoading()
                        getView()?.showToast(e.msg)
                    }
                })

    }

    /**
     * The job category sends four fields (profession, industry, company, certificate URL) with
     * type 2.
     */
    override fun verifyJob(profession: String, userIndustry: String, userWorkCompany: String, workCertificateUrl: String) {

        val bean = UserInfoBean()
        bean.profession = profession
        bean.userIndustry = userIndustry
        bean.userWorkCompany = userWorkCompany
        bean.workCertificateUrl = workCertificateUrl
        val body = JsonObject()
        body.add("handUser", JsonParser.parseString(Gson().toJson(bean)))
        body.addProperty("type", 2)
        HttpRxObservable.getObservable(RetrofitManager.getInstance().getRetrofit()
                .create(UserService::class.java)
                .verifyUserInfo(body), lifecycle)
                .subscribe(object : HttpObserver<UserInfoBean>(this) {
                    override fun onSuccess(response: UserInfoBean) {
                        getView()?.verifyUserInfoSuccess(response, 2)
                        getView()?.closeLoading()
                    }

                    override fun onStart(d: Disposable) {
                        getView()?.showLoading()
                    }

                    override fun onError(e: ApiException) {
                        getView()?.closeLoading()
                        getView()?.showToast(e.msg)
                    }
                })
    }

    /**
     * The WeChat photo may be null, while the id may not.
     */
    override fun verifyWeChat(userWechatid: String, userWechatidPhoto: String?) {

        val bean = UserInfoBean()
        bean.userWechatid = userWechatid
        bean.userWechatidPhoto = userWechatidPhoto
        val body = JsonObject()
        body.add("handUser", JsonParser.parseString(Gson().toJson(bean)))
        // Type 0 is sent here and echoed back on success, just as in the other verify methods.
        body.addProperty("type", 0)
        HttpRxObservable.getObservable(RetrofitManager.getInstance().getRetrofit()
                .create(UserService::class.java)
                .verifyUserInfo(body), lifecycle)
                .subscribe(object : HttpObserver<UserInfoBean>(this) {
                    override fun onSuccess(response: UserInfoBean) {
                        getView()?.verifyUserInfoSuccess(response, 0)
                        getView()?.closeLoading()
                    }

                    override fun onStart(d: Disposable) {
                        getView()?.showLoading()
                    }

                    override fun onError(e: ApiException) {
                        getView()?.closeLoading()
                        getView()?.showToast(e.msg)
                    }
                })

    }

    /**
     * Unlike the verify methods, no bean is built; the caller's type and target user id are sent
     * as top-level properties, and the reply is read as a UserWechatBean.
     */
    override fun loadWechatInfo(type: Int,toUserId:Long) {
        val body = JsonObject()
        body.addProperty("type",type)
        body.addProperty("toUserId",toUserId)
        HttpRxObservable.getObservable(RetrofitManager.getInstance().getRetrofit()
                .create(UserService::class.java)
                .loadWechatInfo(body), lifecycle)
                .subscribe(object : HttpObserver<UserWechatBean>(this) {
                    override fun onSuccess(response: UserWechatBean) {
                        // Passes the caller's own type back, so the view can tell which lookup
                        // this response answers.
                        getView()?.loadWechatInfoSuccess(response,type)
                        getView()?.closeLoading()
                    }

                    override fun onStart(d: Disposable) {
                        getView()?.showLoading()
                    }

                    override fun onError(e: ApiException) {
                        getView()?.closeLoading()
                        getView()?.showToast(e.msg)
                    }
                })
    }

}
