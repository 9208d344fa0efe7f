/*
 * Presents the user agreement and privacy policy consent prompt in a full-width dialog. The two
 * link texts open SimpleWebViewActivity with a title and page address while leaving the dialog
 * open. Cancel and confirm dismiss the dialog and then report to the OnClickProtocolDialog
 * listener, if one was set.
 */
package com.evdalin.qianshoulove.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.ui.commonly.SimpleWebViewActivity
import kotlinx.android.synthetic.main.dialog_protocol.*

class ProtocolDialog(context: Context) : Dialog(context,R.style.MyDialogStyle){

    // Kept for starting SimpleWebViewActivity from the link handlers.
    private val mContext : Context = context
    private var listener: OnClickProtocolDialog ?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(View.inflate(context,R.layout.dialog_protocol,null))
        tv_registerPact.setOnClickListener {
            SimpleWebViewActivity.start(mContext,"用户协议","http://protocol.example/1-userxieyi.html")
        }
        tv_privacyPact.setOnClickListener {
            SimpleWebViewActivity.start(mContext,"隐私政策","http://protocol.example/1-yinsezhengce.html")
        }
        tv_cancel.setOnClickListener {
            dismiss()
            listener?.onClickCancel()
        }
        tv_confirm.setOnClickListener {
            dismiss()
            listener?.onClickConfirm()
        }
    }

    // Only the width is widened to the display width; the height stays as the layout and style
    // give it.
    override fun show() {
        super.show()
        val attributes = window!!.attributes
        val defaultDisplay = window!!.windowManager.defaultDisplay
        attributes.width=(defaultDisplay.width)
        window!!.attributes = attributes
    }

    public fun setOnClickProtocolDialogListener(listener : OnClickProtocolDialog){
        this.listener=listener
    }
    interface OnClickProtocolDialog{
        fun onClickCancel()
        fun onClickConfirm()
    }
}
