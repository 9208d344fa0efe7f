/*
 * Binds each row of the message dashboard: the other user's avatar and name, the last message, a
 * formatted update time, and an unread badge whose text depends on the count.
 */
package com.evdalin.qianshoulove.ui.msgcenter.dashboard

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.RecentlyPersonBean
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import com.evdalin.qianshoulove.utils.TimeUtil

/**
 * 消息中心列表数据适配器
 *
 */

class MsgDashboardListAdapter : BaseQuickAdapter<RecentlyPersonBean, BaseViewHolder>(R.layout.item_msg_dashboard) {
    override fun convert(helper: BaseViewHolder, item: RecentlyPersonBean) {
        val iv = helper.getView<ImageView>(R.id.iv_head)

        // Avatar and name are set only when the other user's data is present.
        item.backOtherHandUser?.let { user->
            ImageLoadUtils.loadHeadImageUrl(mContext,user.personalFrontPhoto,iv)
            helper.setText(R.id.tv_name,user.nickname)
        }

        helper.setText(R.id.tv_recentMsg,item.lastcontent)
        helper.setText(R.id.tv_time,TimeUtil.getTimeText(item.updateTime))
        if (item.unreadMessageNumber ==0)
        {
            // setGone with false hides the badge when nothing is unread.
            helper.setGone(R.id.tv_unreadCount,false)
        }
        else
        {
            helper.setGone(R.id.tv_unreadCount,true)
            // Counts below 100 show as they are, so 7 shows 7, while 150 or any larger count shows
            // 99+.
            helper.setText(R.id.tv_unreadCount,if (item.unreadMessageNumber<100) item.unreadMessageNumber.toString() else "99+")
        }
    }
}
