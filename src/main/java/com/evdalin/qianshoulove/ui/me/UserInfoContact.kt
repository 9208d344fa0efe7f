/*
 * Pairs the profile view's load and update callbacks with a presenter that loads a user by id and
 * updates one with a type string.
 */
package com.evdalin.qianshoulove.ui.me

import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.IBaseView

interface UserInfoContact {
    interface View : IBaseView {

        fun loadUserInfoSuccess(userBean: UserInfoBean)

        fun updateUserInfoSuccess(userBean: UserInfoBean)
    }

    interface Presenter {
        fun loadUserInfo(userId:Long)

        fun updateUserInfo(userBean: UserInfoBean,type:String)

    }
}
