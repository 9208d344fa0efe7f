/*
 * Runs phone-number sign-in. The user enters a phone number and asks LoginPresenter for a
 * verification code, then submits the code, and the presenter answers through
 * verifyAuthCodeSuccess, which stores the user and decides the next screen. While a code is
 * pending, a background thread counts sendWaitTime down once per second on the UI thread, and the
 * send button stays blocked until the count reaches zero. The timeLoopLife flag ends that loop
 * when the activity is destroyed. The result of payment authentication comes back through
 * onActivityResult with request code 1001.
 */
package com.evdalin.qianshoulove.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.view.View

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.ui.MainActivity
import com.evdalin.qianshoulove.ui.commonly.SimpleWebViewActivity
import com.evdalin.qianshoulove.ui.with_pay.auth.AuthUserPayActivity
import com.evdalin.qianshoulove.utils.SPUtil
import com.evdalin.qianshoulove.widget.dialog.DialogMessageHint
import com.evdalin.qianshoulove.widget.dialog.ProtocolDialog
import kotlinx.android.synthetic.main.login_activity.*

/**
 * @description 登录-注册页面
 */
class LoginActivity : BaseActivity(),View.OnClickListener,LoginContract.View {


    companion object {
        fun start(context: Context?) {
            val intent: Intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes the existing task so login becomes the only screen,
            // and lets a non-Activity context start it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context?.startActivity(intent)
        }
    }
    // Seconds left before another code may be requested; 0 means sending is allowed.
    var sendWaitTime = 0
    // Holds the single countdown thread; once it is set, startTimeCount only resets sendWaitTime.
    private var timeCountThread:Thread? = null

    // Lazy, so the presenter is built on first use, after the activity exists.
    val presenter: LoginPresenter by lazy {
        LoginPresenter(this, this)
    }
    override fun getLayoutId(): Int =R.layout.login_activity

    override fun initView() {
        tv_sendCode.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        tv_registerPact.setOnClickListener(this)
        tv_privacyPact.setOnClickListener(this)

        val protocolDialog = ProtocolDialog(this)
        // Cancelling the protocol dialog closes the login screen; confirming just dismisses it.
        protocolDialog.setOnClickProtocolDialogListener(object : ProtocolDialog.OnClickProtocolDialog{
            override fun onClickCancel() {
                finish()
            }

            override fun onClickConfirm() {

            }
        })
        protocolDialog.show()

        // The flag is cleared before the notice is shown, so the deregistration notice appears
        // once for each time the flag is set.
        if (SPUtil.getBoolean("unregist_start")) {
            SPUtil.saveboolean("unregist_start",false)
            val build = DialogMessageHint.Builder(mActivity)
                .setMsg("注销成功\n平台将保留您的账号90天,在此期间您不会被推荐.90天内重新登录可激活账号,90天后将永久删除您的全部资料.")
                .setLeftText("确认取消")
                .setRightText("我再想想")
                .build()
            build.setOnClickListener(object : DialogMessageHint.OnClickListener{
                override fun onLeftClick() {

                }

                override fun onRightClick() {

                }

            })
            build.show()
        }


    }

    // Stores the user first, then routes by nextStep: 0 to the main screen, 1 to profile input, 2
    // to ID verification, 3 to payment authentication for a result. Steps 0 to 2 finish this
    // screen; step 3 keeps it alive to receive onActivityResult, and any other value routes
    // nowhere.
    override fun verifyAuthCodeSuccess(bean: UserInfoBean) {
        //保存用户信息
        UserInfoHelper.getInstance().setUser(bean)
        when (bean.nextStep) {
            0 -> {
                MainActivity.start(this)
                finish()
            }
            1 -> {
                //跳转至用户信息填写页面
                InputUserInfoActivity.start(mActivity)
                finish()
            }
            2 -> {
                //跳转至身份证实名页面
                AuthUserIdcardAndNameActivity.start(mActivity)
                finish()
            }
            3 -> {
                //跳转至支付认证页面
                AuthUserPayActivity.startForResult(mActivity, 1001)
            }
        }

        // Registers the push alias for every nextStep except 0, including values with no route.
        if (bean.nextStep != 0) {
            val pushService = PushServiceFactory.getCloudPushService()
            //使用userId作为推送别名
            pushService.addAlias(UserInfoHelper.getInstance().userId.toLong().toString(), object : CommonCallback {
                override fun onSuccess(result: String?) {
                    Log.i("AAA","push Alias: ------------success")
                }

                override fun onFailed(errorCode: String?, errorMessage: String?) {
                    Log.i("AAA","push Alias: ------------fail")
                }
            })
        }
    }



    override fun sendAuthCodeSuccess() {

    }

    override fun postFaceAuthSuccess(response: UserInfoBean) {
        TODO("Not yet implemented")
    }

    override fun postIdcardCheckSuccess(response: UserInfoBean) {
        TODO("Not yet implemented")
    }

    override fun postRegisterInitUserInfoSuccess(userinfo: UserInfoBean) {
    }

    override fun postUserLogoutSuccess() {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_sendCode ->{
                // Taps are ignored while the countdown is still running.
                if (sendWaitTime > 0) {
                    return
                }
                val phoneNum = et_phone.text.toString().trim()
                if (phoneNum.isEmpty()) {
                    showToast("请输入手机号")
                } else {
                    presenter.sendAuthCode(phoneNum, 1)
                    // The countdown starts as soon as the request is issued and does not wait for
                    // sendAuthCodeSuccess.
                    startTimeCount()
                }

            }
            R.id.tv_login ->{
                val phoneNum = et_phone.text.toString().trim()
                val authCode = et_authCode.text.toString().trim()
                if (phoneNum.isEmpty() || authCode.isEmpty()) {
                    showToast("请将信息填写完整")
                } else {
                    // parseInt throws on a code such as "12a4"; the exception is only printed, so
                    // no request is sent and no message is shown.
                    try {
                        presenter.verifyAuthCode(Integer.parseInt(authCode), phoneNum, "", 0)
                    } catch (e:Exception) {
                        e.printStackTrace()
                    }

                }
            }
            R.id.tv_privacyPact->{
                SimpleWebViewActivity.start(this, "隐私政策", "http://docs.example/1-yinsezhengce.html")
            }
            R.id.tv_registerPact->{
                SimpleWebViewActivity.start(this, "用户协议", "http://docs.example/1-userxieyi.html")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the request code used for step 3, and only RESULT_OK continues to the main
        // screen.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            MainActivity.start(this)
            finish()
        }

    }


    // Each call resets the wait to 60, but only the first call creates the thread. Each loop posts
    // one tick to the UI thread and then sleeps one second. The first tick takes 60 to 59 and
    // shows "59秒后重新发送". The tick that takes 1 to 0 restores "发送验证码". After that, the loop keeps
    // running and only rewrites the label.
    fun startTimeCount(){
        sendWaitTime = 60
        if (timeCountThread!=null){
            return
        }
        timeCountThread = Thread(Runnable {
            while (timeLoopLife) {
                Log.i("AAA","send thread----------------------")
                // Ends the thread if the view is gone.
                if (tv_sendCode ==null){
                    return@Runnable
                }
                runOnUiThread {
                    if (sendWaitTime <= 0) {
                        tv_sendCode.text = "发送验证码"
                    } else {
                        sendWaitTime--
                        if (sendWaitTime <= 0) {
                            tv_sendCode.text = "发送验证码"
                        } else {
                            tv_sendCode.text = "${sendWaitTime}秒后重新发送"
                        }
                    }
                }
                SystemClock.sleep(1000)
            }
        })
        timeCountThread!!.start()
    }
    // Loop flag for the countdown thread; onDestroy sets it false, so the loop exits after its
    // current sleep.
    var timeLoopLife=true
    override fun onDestroy() {
        super.onDestroy()
        timeLoopLife = false
    }


}
