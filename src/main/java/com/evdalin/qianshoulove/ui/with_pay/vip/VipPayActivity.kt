/*
 * Lists VIP plans, tracks the picked one and pays for it through Alipay or WeChat Pay. initView
 * asks PayPresenter for the plans and wires up the list, and loadPayItemInfoSuccess preselects the
 * first plan. The pay button opens PayWaySelectDialog, and the chosen channel sends
 * curSelectItem's id to the presenter. Because registerEventBus returns true, a PAY_SUCCESS
 * EventBus event is received and closes the screen.
 */
package com.evdalin.qianshoulove.ui.with_pay.vip

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.PayItemBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.event.EventBean
import com.evdalin.qianshoulove.ui.with_pay.PayContract
import com.evdalin.qianshoulove.ui.with_pay.PayPresenter
import com.evdalin.qianshoulove.ui.with_pay.PayState
import com.evdalin.qianshoulove.widget.TitleBar
import com.evdalin.qianshoulove.widget.dialog.PayWaySelectDialog
import kotlinx.android.synthetic.main.activity_vip_pay.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipPayActivity : BaseActivity(),View.OnClickListener,PayContract.View{

    /**
     * Built on first use, which is the loadPayItemInfo call in initView.
     */
    val presenter : PayPresenter by lazy {
        PayPresenter(this,this)
    }

    private lateinit var adapter: VipItemListAdapter
    /**
     * Plan to pay for; stays null until the plans load or a row is tapped.
     */
    private var curSelectItem : PayItemBean ?= null

    override fun getLayoutId(): Int = R.layout.activity_vip_pay

    override fun initView() {
        titleBar.setTitleText("VIP特权")
        titleBar.setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionTextViewOnClick() {
            }

            override fun functionImageViewOnClick() {
            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }
        })

        // Gender 0 loads items with argument 1, and any other gender with 2.
        if(UserInfoHelper.getInstance().user.gender==0){
            presenter.loadPayItemInfo(1)
        }else{
            presenter.loadPayItemInfo(2)
        }
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = VipItemListAdapter()
        // Single selection: clear every flag, mark the tapped row, remember it, and redraw all
        // rows so the old highlight disappears.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener{ _, _, position ->
            adapter.data.forEach { it.isSelect=false }
            adapter.data[position].isSelect=true
            curSelectItem=adapter.data[position]
            adapter.notifyDataSetChanged()
        }
        recycler.adapter=adapter

        tv_toPay.setOnClickListener(this)


    }

    companion object{
        fun start(context: Context?){
            val mIntent = Intent(context,VipPayActivity::class.java)
            context?.startActivity(mIntent)
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_toPay -> {
                PayWaySelectDialog(this).also {
                    it.setOnSelectListener{
                        // Without a selected plan the choice is dropped; channel 0 orders through
                        // Alipay and any other value through WeChat.
                        if(curSelectItem==null) return@setOnSelectListener
                        if(it==0) presenter.createOrderAndPayForAli(this,curSelectItem!!.id)
                        else presenter.createOrderAndPayForWechat(this,curSelectItem!!.id)
                    }
                }.show()
            }
        }
    }

    /**
     * Delivered on the main thread, so the toast and finish run directly; other states are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayCallback(message : EventBean){
        when(message.`object`){
            PayState.PAY_SUCCESS->{
                showToast("支付成功")
                finish()
            }
        }
    }

    /**
     * Marks the first plan before setNewData so it shows highlighted and is paid for by default;
     * an empty list leaves curSelectItem as it was.
     */
    override fun loadPayItemInfoSuccess(list: List<PayItemBean>) {
        if(list.isNotEmpty()){
            list[0].isSelect=true
            curSelectItem=list[0]
        }
        adapter.setNewData(list)
    }

    override fun registerEventBus(): Boolean {
        return true
    }
}
