/*
 * Pairs the message dashboard view, which receives the recent contacts list, with the presenter
 * that requests one page of it.
 */
package com.evdalin.qianshoulove.ui.msgcenter.dashboard

import com.evdalin.qianshoulove.bean.RecentlyPersonBean
import com.evdalin.qianshoulove.common.base.IBaseView

interface MsgDashboardContract {
    interface View : IBaseView
    {
        fun loadRecentlyPersonListSuccess(list:List<RecentlyPersonBean>)
    }

    interface Presenter
    {
        fun loadRecentlyPersonList(pagenumber:Int,pagesize:Int)

    }
}
