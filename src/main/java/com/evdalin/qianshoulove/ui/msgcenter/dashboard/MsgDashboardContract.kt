package com.evdalin.qianshoulove.ui.msgcenter.dashboard

import com.evdalin.qianshoulove.bean.RecentlyPersonBean
import com.evdalin.qianshoulove.common.base.IBaseView

/**
 * Contract between the message center dashboard screen and its presenter.
 */
interface MsgDashboardContract {
    interface View : IBaseView
    {
        // Receives one page of recent chat partners.
        fun loadRecentlyPresenterListSuccess(list:List<RecentlyPersonBean>)
    }

    interface Presenter
    {
        fun loadRecentlyPresenterList(pagenumber:Int,pagesize:Int)

    }
}
