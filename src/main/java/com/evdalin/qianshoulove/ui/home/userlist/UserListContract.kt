/*
 * Pairs the user-list view callback with the presenter's paged load request, so the fragment and
 * the presenter meet only through these.
 */
package com.evdalin.qianshoulove.ui.home.userlist

import com.evdalin.qianshoulove.bean.UserFilterBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.IBaseView

interface UserListContract {
    interface View : IBaseView {
        fun loadUserListSuccess(list: List<UserInfoBean>)
    }

    interface Presenter {
       fun loadUserList(filterBean:UserFilterBean, pagenumber: Int, pagesize: Int)
    }

}
