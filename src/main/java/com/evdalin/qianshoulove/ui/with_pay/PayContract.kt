/*
 * Defines the callbacks for the pay screens: the presenter loads a price list and starts orders,
 * and the view receives the loaded items.
 */
package com.evdalin.qianshoulove.ui.with_pay

import android.app.Activity

import com.evdalin.qianshoulove.bean.PayItemBean
import com.evdalin.qianshoulove.common.base.IBaseView

interface PayContract {
  interface View:IBaseView{
    fun loadPayItemInfoSuccess(list:List<PayItemBean>)
  }

  interface Presenter{
    /**
     * 加载价目表
     */
    fun loadPayItemInfo(type:Int)
    /**
     * 支付宝支付
     */
    fun createOrderAndPayForAli(activity: Activity,id:Int)
    /**
     * 微信支付
     */
    fun createOrderAndPayForWechat(activity: Activity,id:Int)
  }


}
