/*
 * Asks the user to choose Alipay or WeChat Pay in a full-width dialog 250 dp tall, then passes the
 * choice code to the single listener set through setOnSelectListener. Each option dismisses the
 * dialog before calling the listener, so without a listener a tap only closes it.
 */
package com.evdalin.qianshoulove.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.utils.DisplayUtil
import kotlinx.android.synthetic.main.dialog_pay_way_select.*

class PayWaySelectDialog(context: Context) : Dialog(context,R.style.MyDialogStyle){

    private val mContext : Context = context
    // receives 0 for Alipay, 1 for WeChat Pay
    private var listener: ((Int)->Unit) ?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(View.inflate(context,R.layout.dialog_pay_way_select,null))
        tv_aliPay.setOnClickListener {
            dismiss()
            listener?.invoke(0)
        }
        tv_wexinPay.setOnClickListener {
            dismiss()
            listener?.invoke(1)
        }
    }

    override fun show() {
        super.show()
        val attributes = window!!.attributes
        val defaultDisplay = window!!.windowManager.defaultDisplay
        // Width comes from the default display's pixel width; the height is converted from dp.
        attributes.width=(defaultDisplay.width)
        attributes.height= DisplayUtil.dp2px(context,250)
        window!!.attributes = attributes
    }

    public fun setOnSelectListener(listener : (Int)->Unit){
        this.listener=listener
    }
}
