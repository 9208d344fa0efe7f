/*
 * Settings screen for the signed-in user. It shows the stored phone number, empties the app's
 * cache directory, opens the privacy and user agreement pages in a web view, and handles logout
 * and account deletion. Both logout and deletion send LoginPresenter.postUserLogout. Deletion
 * first asks for confirmation in a dialog, then writes a flag through SPUtil right after sending
 * the request. The presenter's reply arrives in postUserLogoutSuccess, which ends the local
 * session. The other LoginContract.View callbacks are left empty here.
 */
package com.evdalin.qianshoulove.ui.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.event.LogoutEvent
import com.evdalin.qianshoulove.ui.commonly.SimpleWebViewActivity
import com.evdalin.qianshoulove.ui.login.LoginContract
import com.evdalin.qianshoulove.ui.login.LoginPresenter
import com.evdalin.qianshoulove.utils.SPUtil
import com.evdalin.qianshoulove.widget.TitleBar
import com.evdalin.qianshoulove.widget.dialog.DialogMessageHint
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity(), View.OnClickListener,LoginContract.View {
    companion object {
        fun start(context: Context?){
            val intent = Intent(context,SettingActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Created on first use, with this activity as both the context and the view that gets the
     * logout result.
     */
    val presenter by lazy {
        LoginPresenter(this,this)
    }
    override fun getLayoutId() = R.layout.activity_setting


    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar).setTitleText("设置")
        findViewById<TitleBar>(R.id.titleBar).setCallback(object :TitleBar.Callback{
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionImageViewOnClick() {

            }

            override fun functionImageViewOnTouch(eventAction: Int) {

            }

            override fun functionTextViewOnClick() {

            }

        })
        findViewById<LinearLayout>(R.id.ll_cleanCache).setOnClickListener(this)//清楚缓存
        findViewById<LinearLayout>(R.id.ll_jumpUserProtocol).setOnClickListener(this)//跳转用户协议
        findViewById<LinearLayout>(R.id.ll_jumpValueaddProtocol).setOnClickListener(this)//跳转增值服务协议
        findViewById<LinearLayout>(R.id.ll_jumpPrivateProtocol).setOnClickListener(this)//跳转隐私协议
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)//退出登录
        findViewById<LinearLayout>(R.id.ll_unregister).setOnClickListener(this)//注销账号
        // Read once while the view is built, so the phone number shown does not follow later
        // changes to the stored user.
        val user = UserInfoHelper.getInstance().user
        findViewById<TextView>(R.id.tv_userPhone).text = user.mobile
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_cleanCache -> {
                //清除缓存
                cacheDir.deleteRecursively()
                showToast("缓存已清除")
            }
            R.id.ll_jumpPrivateProtocol ->{
                //跳转隐私协议
                SimpleWebViewActivity.start(this,"隐私政策","http://docs.example/1-yinsezhengce.html")
            }
            R.id.ll_jumpUserProtocol ->{
                //跳转用户协议
                SimpleWebViewActivity.start(this,"用户协议","http://docs.example/1-userxieyi.html")
            }
            R.id.tv_logout ->{
                // Plain logout has no confirmation and writes no flag; the reply is handled in
                // postUserLogoutSuccess.
                presenter.postUserLogout()
            }
            R.id.ll_unregister ->{
                //注销账号
                DialogMessageHint.Builder(mActivity)
                    .setMsg("确定要注销账户吗?\n注销后平台将删除你的全部用户信息与资料,并且你不会再被推荐或其他人看到.")
                    .setLeftText("确认取消")
                    .setRightText("我再想想")
                    .build()
                    .also {
                        it.setOnClickListener(object : DialogMessageHint.OnClickListener{
                            override fun onLeftClick() {
                                // Deletion sends the same request as plain logout. The only local
                                // difference is the unregist_start flag, which is written after
                                // the request has been sent.
                                presenter.postUserLogout()
                                SPUtil.saveboolean("unregist_start",true)//标识为注销帐号
                            }

                            // The right button only closes the choice: no request is sent and no
                            // flag is written.
                            override fun onRightClick() {

                            }

                        })
                    }.show()
            }
        }
    }

    /**
     * Callbacks for the login flow; this screen never sends those requests, so they do nothing.
     */
    override fun sendAuthCodeSuccess() {

    }

    override fun verifyAuthCodeSuccess(bean: UserInfoBean) {

    }

    override fun postIdcardCheckSuccess(response: UserInfoBean) {
    }

    override fun postFaceAuthSuccess(response: UserInfoBean) {
    }

    /**
     * Runs for both logout and deletion. It notifies LogoutEvent subscribers, unbinds the push
     * alias, clears the local user, then closes the screen.
     */
    override fun postUserLogoutSuccess() {
        // Sent before the user is cleared, so any subscriber that runs at once can still read the
        // user from UserInfoHelper.
        EventBus.getDefault().post(LogoutEvent())
        var pushService = PushServiceFactory.getCloudPushService()
        // The alias is the user's id as a string, so it must be read here, before clean() below.
        // Both callbacks are empty, so a failed unbind does not stop the cleanup or the finish.
        pushService.removeAlias(UserInfoHelper.getInstance().userId.toString(),object : CommonCallback{
            override fun onSuccess(response: String?) {

            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {

            }

        })
        // Local user data is cleared only after the event and the alias call have used it; finish
        // then closes settings.
        UserInfoHelper.getInstance().clean()
        finish()
    }

    override fun postRegisterInitUserInfoSuccess(userinfo: UserInfoBean) {
    }

}
