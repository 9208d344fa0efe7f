/*
 * Renders chat messages as two row types chosen by each ChatMsgBean's itemType. Type 1 uses the
 * left layout with the target user's photo, and type 0 uses the right layout with the signed-in
 * user's photo from UserInfoHelper. Every row shows its content and createTime, and the list
 * starts empty.
 */
package com.evdalin.qianshoulove.ui.msgcenter.chat

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.ChatMsgBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import java.text.SimpleDateFormat

/**
 * targetUser supplies the avatar for every type-1 row.
 */
class ChatContentListAdapter(private var targetUser: UserInfoBean) :
    BaseMultiItemQuickAdapter<ChatMsgBean, BaseViewHolder>(ArrayList<ChatMsgBean>()) {
    private var simpleDateFormat: SimpleDateFormat

    init {
        // 1: message from the other user, 0: own message
        addItemType(1, R.layout.item_chat_msg_left)
        addItemType(0, R.layout.item_chat_msg_right)
        // One formatter is shared across all rows; it uses the default locale and time zone, and
        // its minute precision drops seconds.
        simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    }

    override fun convert(helper: BaseViewHolder, item: ChatMsgBean) {
        val icon = helper.getView<ImageView>(R.id.iv_headIcon)
        // 设置内容
        helper.setText(R.id.tv_msg, item.content)
        // 时间显示
        helper.setText(R.id.tv_time, simpleDateFormat.format(item.createTime))
        // Rows whose itemType is neither 0 nor 1 still get text and time, but no avatar is loaded.
        when (item.itemType) {
            1 -> {
                // 加载头像
                ImageLoadUtils.loadHeadImageUrl(mContext, targetUser.personalFrontPhoto, icon)
            }
            0 -> {
                // The signed-in user is read on every bind, so a changed photo appears the next
                // time a row is bound.
                val user: UserInfoBean = UserInfoHelper.getInstance().user
                ImageLoadUtils.loadHeadImageUrl(mContext, user.personalFrontPhoto, icon)
            }
            else -> {
            }
        }
    }
}
