/*
 * Sends the chat screen's two network requests, one for a page of past messages and one for a new
 * outgoing message, and reports the results to the view. Each method builds a JSON body and calls
 * MessageService through the shared Retrofit instance. It wraps that call with this presenter's
 * lifecycle and subscribes an HttpObserver. The observer's callbacks reach the view through a
 * null-safe reference, so nothing is delivered when the view is null.
 */
package com.evdalin.qianshoulove.ui.msgcenter.chat

import com.google.gson.JsonObject
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.bean.ChatMsgBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.MessageService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager
import io.reactivex.disposables.Disposable
import java.util.Date

class ChatPresenter(view: ChatContract.View, lifeCycler: LifecycleProvider<*>?) :
    IBasePresenter<ChatContract.View, LifecycleProvider<*>>(view, lifeCycler),
    ChatContract.Presenter {

    /**
     *聊天信息
     */
    override fun loadChatMessage(toUserId: Long, pagenumber: Int, pagesize: Int) {
        // The body carries toUserId, pagesize and pagenumber, and the page number is sent exactly
        // as given, so the caller keeps the count.
        val json = JsonObject()
        json.addProperty("toUserId", toUserId)
        json.addProperty("pagesize", pagesize)
        json.addProperty("pagenumber", pagenumber)
        // The loading indicator opens when the request starts and is closed on both success and
        // error. On error, the exception's msg is also shown as a toast.
        val observer: HttpObserver<List<ChatMsgBean>> = object : HttpObserver<List<ChatMsgBean>>(this) {
            override fun onSuccess(response: List<ChatMsgBean>) {
                view?.loadChatMessageSuccess(response)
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
        // The lifecycle provider given to the constructor is passed along with the service call.
        HttpRxObservable.getObservable(
                RetrofitManager.getInstance().retrofit.create(MessageService::class.java)
                        .loadChatData(json), lifecycle).subscribe(observer)
    }

    override fun sendChatMessage(content: String, contentLength: Int, contentType: Int, toUserId: Int) {
        val json = JsonObject()
        json.addProperty("content", content)
        json.addProperty("contentLength", contentLength)
        json.addProperty("contentType", contentType)
        json.addProperty("toUserId", toUserId)
        // Sending shows no loading indicator, and a failure only shows a toast; the caller has
        // already cleared the input field by then.
        val observer: HttpObserver<Any> = object : HttpObserver<Any>(this) {
            // The response body is not read. The bean handed to the view is built from the sent
            // values, with the current user as sender and the device clock in milliseconds as
            // createTime.
            override fun onSuccess(response: Any) {
                val bean = ChatMsgBean()
                bean.content = content
                bean.contentLength = contentLength
                bean.contentType = contentType
                bean.fromUserId = UserInfoHelper.getInstance().userId
                bean.toUserId = toUserId
                bean.createTime = Date().time
                view?.sendChatMessageSuccess(bean)
            }

            override fun onStart(d: Disposable) {
            }

            override fun onError(e: ApiException) {
                view?.showToast(e.msg)
            }
        }
        HttpRxObservable.getObservable(
                RetrofitManager.getInstance().retrofit.create(MessageService::class.java)
                        .sendChatMessage(json), lifecycle).subscribe(observer)
    }
}
