/*
 * Guides the user through identity verification: a name and ID number check, then a camera-based
 * face check, then either a pay screen or the main screen. Each time the screen starts it reloads
 * the user from the presenter, stores it in UserInfoHelper, and rebuilds the view from that stored
 * user. Every routing decision reads the status fields of that shared user object, so presenter
 * callbacks replace it before acting. Face checks and payment return through onActivityResult
 * using request codes 1001 and 1002.
 */
package com.evdalin.qianshoulove.ui.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.ui.MainActivity
import com.evdalin.qianshoulove.ui.me.UserInfoContact
import com.evdalin.qianshoulove.ui.me.UserInfoPresenter
import com.evdalin.qianshoulove.ui.with_pay.auth.AuthUserPayActivity
import com.evdalin.qianshoulove.utils.AppUtils
import com.evdalin.qianshoulove.widget.TitleBar
import com.evdalin.qianshoulove.widget.dialog.DialogSettingPermission
import kotlinx.android.synthetic.main.activity_auth_user_idcard_name.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AuthUserIdcardAndNameActivity : BaseActivity(), LoginContract.View,
    EasyPermissions.PermissionCallbacks, View.OnClickListener, UserInfoContact.View {
    val presenter by lazy { LoginPresenter(this, this) }
    val userPresenter by lazy { UserInfoPresenter(this, this) }
    /**
     * Set to false on the first onPause, so the automatic face check in initUserView fires only
     * during the first visit. Leaving for the camera screen would otherwise trigger it again on
     * every return.
     */
    var firstOpen = true

    private val cameraPermissions =
        arrayOf(Manifest.permission.CAMERA)

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, AuthUserIdcardAndNameActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onStart() {
        super.onStart()
        // The user is reloaded on every onStart, including returns from the face, pay or settings
        // screens, so the statuses read below are refreshed.
        val userId = UserInfoHelper.getInstance().userId
        userPresenter.loadUserInfo(userId)
    }

    /**
     * Called only from loadUserInfoSuccess, so it runs again on each reload and re-registers the
     * same listeners.
     */
    fun initUserView() {

        titleBar.setBackgroundColor(Color.TRANSPARENT)
        titleBar.setTitleText("身份认证")
        titleBar.setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                // Back goes to LoginActivity rather than the previous screen, and this screen is
                // closed.
                LoginActivity.start(mActivity)
                finish()
            }

            override fun functionTextViewOnClick() {

            }

            override fun functionImageViewOnClick() {

            }

            override fun functionImageViewOnTouch(eventAction: Int) {

            }
        })
        tv_toAuth.setOnClickListener(this)
        tv_help.setOnClickListener(this)

        val user = UserInfoHelper.getInstance().user
        // Status 2 skips filling in the fields and opens the face check at once, but only while
        // firstOpen is still true.
        if (user.identityAuthenticationStatus == 2 && firstOpen) {
            checkFaceAuthPermission();
            return
        }

        et_realName.setText(user.userRealName)
        et_idcard.setText(user.userIdNumber)


    }

    override fun onPause() {
        super.onPause()
        firstOpen = false
    }

    override fun getLayoutId(): Int = R.layout.activity_auth_user_idcard_name

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_toAuth -> {
                val user = UserInfoHelper.getInstance().user
                //未实名认证状态
                if (user.identityAuthenticationStatus == 0) {
                    val realName = et_realName.text.toString().trim()
                    val idcard = et_idcard.text.toString().trim()
                    if (realName.isNotBlank() && idcard.isNotBlank()) {
                        presenter.postIdcardCheck(idcard, realName)
                    } else {
                        showToast("请输入完整的信息")
                    }
                } else {

                    // A user whose face check is still 0 is sent to it first; after that,
                    // registrationScheme 0 leads to the pay screen and any other value to the main
                    // screen.
                    if (user.livepersonAuthenticationStatus == 0) {
                        checkFaceAuthPermission();
                        return
                    }

                    if (user.registrationScheme == 0) {
                        AuthUserPayActivity.startForResult(mActivity, 1002)
                    } else {
                        MainActivity.start(this)
                        finish()
                    }
                }
            }
            R.id.tv_help -> {
                showToast("客服微信:helpdesk001 已复制")
                AppUtils.copyContentToClipboard("helpdesk001", mActivity)
            }
        }
    }


    /**
     * EasyPermissions calls this method again with request code 20004 once the camera permission
     * is granted, so the face screen then opens without another tap.
     */
    @AfterPermissionGranted(20004)
    fun checkFaceAuthPermission() {
        if (!EasyPermissions.hasPermissions(this, *cameraPermissions)) {
            EasyPermissions.requestPermissions(
                this,
                "请授予相应权限",
                20004, *cameraPermissions
            )
        } else {
            CheckFaceActivity.startForResult(mActivity, 1001)
        }
    }

    /**
     * If the permission is denied but not permanently, nothing happens and the user must tap
     * again. If it is permanently denied, a dialog offers the app's system settings page.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogSettingPermission(this, object : DialogSettingPermission.OnChoose {
                override fun onOpen() {
                    startActivityForResult(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(
                                Uri.fromParts(
                                    "package",
                                    packageName,
                                    null
                                )
                            ), 7534
                    )
                }

                override fun onClose() {

                }

            }).show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which drives the @AfterPermissionGranted re-call
        // and the granted or denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun sendAuthCodeSuccess() {

    }

    override fun postFaceAuthSuccess(response: UserInfoBean) {
        // The returned user is stored before routing, so the registrationScheme read below comes
        // from the server response.
        UserInfoHelper.getInstance().user = response
        val user = UserInfoHelper.getInstance().user
        if (user.registrationScheme == 0) {
            AuthUserPayActivity.startForResult(mActivity, 1002)
        } else {
            MainActivity.start(this)
            finish()
        }
    }

    override fun postIdcardCheckSuccess(response: UserInfoBean) {
        UserInfoHelper.getInstance().user = response
        //直接请求人脸
        checkFaceAuthPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A face result counts only when it is RESULT_OK with data; a missing token extra is sent
        // as an empty string.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            val token = data.getStringExtra("token")
            presenter.postFaceAuth(token ?: "")

        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            MainActivity.start(this)
            finish()
        }
    }

    override fun postUserLogoutSuccess() {

    }

    override fun updateUserInfoSuccess(userBean: UserInfoBean) {


    }

    override fun loadUserInfoSuccess(userBean: UserInfoBean) {
        // This success callback is the only path by which onStart's reload reaches initUserView.
        UserInfoHelper.getInstance().user = userBean
        initUserView()

    }

    override fun postRegisterInitUserInfoSuccess(userinfo: UserInfoBean) {

    }

    override fun verifyAuthCodeSuccess(bean: UserInfoBean) {

    }
}
