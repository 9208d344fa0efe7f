/*
 * Shows a web page under a title bar. Callers open it through start with a title and a URL, which
 * travel as intent extras. initView reads them back, puts the title on the bar, makes the back
 * button close the screen and loads the URL into the WebView.
 */
package com.evdalin.qianshoulove.ui.commonly

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView

import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.widget.TitleBar

class SimpleWebViewActivity : BaseActivity(), View.OnClickListener {
    private lateinit var titleStr: String
    private lateinit var urlStr: String

    companion object {
        /**
         * A null context starts nothing, because startActivity is reached only through the safe
         * call.
         */
        fun start(context: Context?, titleStr: String, urlStr: String) {
            val intent = Intent(context, SimpleWebViewActivity::class.java)
            intent.putExtra("titleStr", titleStr)
            intent.putExtra("urlStr", urlStr)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_webview
    }

    override fun initView() {
        // A missing extra becomes an empty string, so both lateinit fields are set before any use.
        titleStr = intent.getStringExtra("titleStr") ?: ""
        urlStr = intent.getStringExtra("urlStr") ?: ""
        findViewById<TitleBar>(R.id.titleBar).setTitleText(titleStr)
        findViewById<TitleBar>(R.id.titleBar).setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionImageViewOnClick() {
            }

            override fun functionTextViewOnClick() {

            }

            override fun functionImageViewOnTouch(eventAction: Int) {

            }
        })

        findViewById<WebView>(R.id.webview).loadUrl(urlStr)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}
