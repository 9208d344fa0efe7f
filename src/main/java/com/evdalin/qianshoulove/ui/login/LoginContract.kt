/*
 * Defines the login MVP contract. Presenter methods issue requests: send code, verify code, ID
 * check, face authentication, profile initialisation and logout. The View receives one success
 * callback for each request, named after the matching presenter method.
 */
package com.evdalin.qianshoulove.ui.login

import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.IBaseView

interface LoginContract {
    interface View: IBaseView {
        fun sendAuthCodeSuccess()
        fun verifyAuthCodeSuccess(bean: UserInfoBean)
        fun postIdcardCheckSuccess(response: UserInfoBean)
        fun postFaceAuthSuccess(response: UserInfoBean)
        fun postRegisterInitUserInfoSuccess(userinfo: UserInfoBean)
        fun postUserLogoutSuccess()
    }
    interface Presenter {
        fun sendAuthCode(mobile: String, type: Int)
        fun verifyAuthCode(code: Int, mobile: String, token: String, type: Int)
        fun postIdcardCheck(userIdNumber: String, userRealName: String)
        fun postFaceAuth(token: String)
        fun postRegisterInitUserInfo(userinfo: UserInfoBean, type: String)
        fun postUserLogout()
    }
}
