/*
 * Declares the contract between the verification screens and their presenter. The `Presenter` side
 * submits job, house, car, WeChat and education verification and loads WeChat info. The `View`
 * side extends `IBaseView` with success callbacks for those calls.
 */
package com.evdalin.qianshoulove.ui.verify

import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.bean.UserWechatBean
import com.evdalin.qianshoulove.common.base.IBaseView

interface VerifyContract {
    interface Presenter {
        fun verifyJob(profession: String, userIndustry: String, userWorkCompany: String, workCertificateUrl: String)
        fun verifyHouse(houseCity: String, houseProvince: String, houseCertificateUrl: String)
        fun verifyCar(vehicleBrand: String, vehicleCertificateUrl: String)
        /**
         * The photo argument is the only nullable parameter.
         */
        fun verifyWeChat(userWechatid: String, userWechatidPhoto: String?)
        fun verifyEducation(eduBg: Int, gdaSchool: String, schoolCertificateUrl: String)
        fun loadWechatInfo(type: Int, toUserId: Long)
    }

    interface View : IBaseView {
        fun verifyUserInfoSuccess(response: UserInfoBean, type: Int)

        fun loadWechatInfoSuccess(bean: UserWechatBean, type: Int)
    }
}
