/*
 * Shows the price of a paid item for the current user and pays for it. At startup it loads price
 * list type 5 when gender is 0, else type 6, and keeps only the first item. Tapping pay opens a
 * way picker that starts an Alipay or WeChat order. An EventBus pay-success event ends the screen
 * with RESULT_OK.
 */
package com.evdalin.qianshoulove.ui.with_pay.auth

import android.app.Activity
import android.content.Intent
import android.view.View

import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.PayItemBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.event.EventBean
import com.evdalin.qianshoulove.ui.with_pay.PayContract
import com.evdalin.qianshoulove.ui.with_pay.PayPresenter
import com.evdalin.qianshoulove.ui.with_pay.PayState
import com.evdalin.qianshoulove.widget.dialog.PayWaySelectDialog

import kotlinx.android.synthetic.main.activity_auth_pay.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthUserPayActivity : BaseActivity(), View.OnClickListener,PayContract.View {
  companion object {
    fun startForResult(activity: Activity?,requestCode:Int) {
      val intent=Intent(activity,AuthUserPayActivity::class.java)
      activity?.startActivityForResult(intent,requestCode)
    }
  }
  private var curSelectItem:PayItemBean?=null
  /**
   * This is lazy, so it is built on first use in initView; the activity serves as both the view
   * and the lifecycle provider.
   */
  val presenter by lazy { PayPresenter(this,this) }
  override fun getLayoutId(): Int = R.layout.activity_auth_pay

  override fun registerEventBus(): Boolean = true

  override fun initView() {
    img_back.setOnClickListener(this)
    tv_toPay.setOnClickListener(this)
    if(UserInfoHelper.getInstance().getUser().gender==0){
      presenter.loadPayItemInfo(5)
    }else{
      presenter.loadPayItemInfo(6)
    }
  }

  override fun onClick(v: View?) {
    when(v?.id){
      R.id.img_back->{
        finish()
      }
      R.id.tv_toPay->{
        // Taps are ignored until a price item has loaded, for example when the list came back
        // empty.
        curSelectItem?:return
        val payWaySelectDialog= PayWaySelectDialog(this)
        payWaySelectDialog.setOnSelectListener {
          curSelectItem?:return@setOnSelectListener
          // Picker value 0 means Alipay, and any other value means WeChat.
          if(it==0){//支付宝
            presenter.createOrderAndPayForAli(this,curSelectItem!!.id)
          }else{
            presenter.createOrderAndPayForWechat(this,curSelectItem!!.id)
          }
        }
        payWaySelectDialog.show()
      }
    }
  }

  /**
   * Events arrive because registerEventBus returns true; events whose object is not PAY_SUCCESS
   * are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onPayCallback(message: EventBean){
    if(PayState.PAY_SUCCESS==message.`object`){
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  override fun loadPayItemInfoSuccess(list: List<PayItemBean>) {
    if (list.isNotEmpty()){
      curSelectItem=list[0]
      tv_realPrice.text="¥${curSelectItem!!.price}"
      tv_oldPrice.text="¥${curSelectItem!!.details}"
    }
  }


}
