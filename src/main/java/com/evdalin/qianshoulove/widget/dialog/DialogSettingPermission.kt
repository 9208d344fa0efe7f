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
        // The dismiss sits inside apply, so with no onChoose neither button closes the dialog.
        tvToOpen.setOnClickListener {
            onChoose?.apply {
                onOpen()
                dismiss()
            }
        }
        imgClose.setOnClickListener {
            onChoose?.apply {
                onClose()
                dismiss()
            }
        }
    }

    /**
     * The attributes are reassigned after showing so the centred gravity takes effect on the
     * window.
     */
    override fun show() {
        super.show()
        val attributes = window!!.attributes
        attributes.gravity=Gravity.CENTER
        window!!.attributes=attributes
    }

    interface OnChoose{
        fun onOpen()
        fun onClose()
    }
}
