/*
 * Sends pay requests through Retrofit and feeds the results back to the pay view. Each public
 * method builds a JSON body and subscribes an HttpObserver, which shows loading on start and
 * closes it on success or error, showing errors as a toast. Price lists go to the view. The order
 * string from either order request is handed to pay, which picks Alipay or WeChat by a numeric way
 * code.
 */
package com.evdalin.qianshoulove.ui.with_pay

import android.Manifest.permission
import android.app.Activity

import com.google.gson.JsonObject
import com.trello.rxlifecycle2.LifecycleProvider
import com.evdalin.qianshoulove.bean.PayItemBean
import com.evdalin.qianshoulove.common.base.IBasePresenter
import com.evdalin.qianshoulove.common.http.api.service.PayService
import com.evdalin.qianshoulove.common.http.exception.ApiException
import com.evdalin.qianshoulove.common.http.observer.HttpObserver
import com.evdalin.qianshoulove.common.http.observer.HttpRxObservable
import com.evdalin.qianshoulove.common.http.request.RetrofitManager

import io.reactivex.disposables.Disposable

import pub.devrel.easypermissions.EasyPermissions

class PayPresenter(view:PayContract.View,lifeCycler:LifecycleProvider<*>):IBasePresenter<PayContract.View,LifecycleProvider<*>>(view,lifeCycler),PayContract.Presenter{
  override fun loadPayItemInfo(type: Int) {
    val params=JsonObject()
    params.addProperty("type",type)
    // Success forwards the list before closing loading, and the view decides what to do with an
    // empty list.
    val observer=object :HttpObserver<List<PayItemBean>>(this){
      override fun onSuccess(response: List<PayItemBean>) {
        view?.loadPayItemInfoSuccess(response)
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
    HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(PayService::class.java).loadPayItemInfo(params),lifecycle).subscribe(observer)
  }

  override fun createOrderAndPayForAli(activity: Activity, id: Int) {
    val params=JsonObject()
    params.addProperty("id",id)
    val httpRxObserver=object :HttpObserver<String>(this){
      override fun onSuccess(response: String) {
        // The response body is the server's order string, and way 0 routes it to Alipay.
        pay(activity,0,response)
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
    HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(PayService::class.java).createOrderForAli(params),lifecycle).subscribe(httpRxObserver)

  }

  override fun createOrderAndPayForWechat(activity: Activity, id: Int) {
    val params=JsonObject()
    params.addProperty("id",id)
    val httpRxObserver=object :HttpObserver<String>(this){
      override fun onSuccess(response: String) {
        // This follows the same flow as the Alipay order, but way 1 routes the order string to
        // WeChat Pay.
        pay(activity,1,response)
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
    HttpRxObservable.getObservable(RetrofitManager.getInstance().retrofit.create(PayService::class.java).createOrderForWechat(params),lifecycle).subscribe(httpRxObserver)
  }

  /**
   * Way 0 is Alipay and way 1 is WeChat; any other value does nothing, though a PayUtil is still
   * built.
   */
  private fun pay(activity: Activity, way: Int, orderStr: String) {
    val payUtil=PayUtil(activity)
    when(way){
      0->{//支付宝
        // Alipay runs only if both the phone state and storage permissions are granted; otherwise
        // they are requested with code 51 and this call returns without paying.
        if(EasyPermissions.hasPermissions(activity,permission.READ_PHONE_STATE,permission.WRITE_EXTERNAL_STORAGE)) {
          payUtil.alipay(orderStr)
        }else{
          EasyPermissions.requestPermissions(activity,"为保证您的支付功能使用正常，请开启这些权限",51,permission.READ_PHONE_STATE,permission.WRITE_EXTERNAL_STORAGE)
        }
      }
      1->{//微信支付
        payUtil.wechatPay(orderStr)
      }
    }
  }

}
