/*
 * Shows a centred permission dialog with an open button and a close icon, each calling the
 * matching method of the optional onChoose callback first. The content view is built in onCreate,
 * and show re-applies centre gravity to the window after the base show.
 */
package com.evdalin.qianshoulove.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.evdalin.qianshoulove.R

class DialogSettingPermission(context: Context,var onChoose: OnChoose?) : Dialog(context,R.style.SimpleDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView(){
        setContentView(R.layout.dialog_permission_setting)
        val tvToOpen = findViewById<TextView>(R.id.tvToOpen)
        val imgClose = findViewById<ImageView>(R.id.imgClose)
        // Either button closes the dialog, with or without an onChoose.
        tvToOpen.setOnClickListener {
            onChoose?.onOpen()
            dismiss()
        }
        imgClose.setOnClickListener {
            onChoose?.onClose()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val attributes = window!!.attributes
        attributes.gravity=Gravity.CENTER
        window!!.attributes=attributes
    }

    /**
     * Implemented by the caller: onOpen answers the open button and onClose answers the close
     * icon.
     */
    interface OnChoose{
        fun onOpen()
        fun onClose()
    }
}
