/*
 * Pairs the selection view with its presenter. The first list holds selection groups and the
 * second holds users, and both are requested by type, page number and page size.
 */
package com.evdalin.qianshoulove.ui.selection

import com.evdalin.qianshoulove.bean.SelectionBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.IBaseView

interface SelectionContract {
    interface View : IBaseView
    {
        fun loadSelectionListSuccess(list:ArrayList<SelectionBean>)
        fun loadSelectionSecondListSuccess(list:ArrayList<UserInfoBean>)
    }

    interface Presenter
    {
        fun loadSelectionList(type:Int,pagenumber:Int,pagesize:Int)
        fun loadSelectionSecondList(type:Int,pagenumber:Int,pagesize:Int)
    }
}
