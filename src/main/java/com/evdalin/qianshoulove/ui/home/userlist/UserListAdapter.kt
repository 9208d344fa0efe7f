/*
 * Fills one item_user_list row per user: avatar, name, age, constellation, height, hometown, job,
 * VIP mark and online state. Age and height are numbers turned into text. Hometown is province and
 * city joined with no separator, so province "A" and city "B" show as "AB".
 */
package com.evdalin.qianshoulove.ui.home.userlist

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.utils.ImageLoadUtils

class UserListAdapter : BaseQuickAdapter<UserInfoBean, BaseViewHolder>(R.layout.item_user_list) {
    override fun convert(helper: BaseViewHolder, item: UserInfoBean) {
        helper.getView<ImageView>(R.id.iv_avatar).run {
            ImageLoadUtils.loadImage(mContext, item.personalFrontPhoto, this)
        }
        helper.setText(R.id.tv_userName, item.nickname)
        // The VIP mark is visible only when vipStatus is 1, and gone for every other value.
        helper.setGone(R.id.iv_vipMark, item.vipStatus == 1)
        helper.setText(R.id.tv_userAge, "${item.age}")
        helper.setText(R.id.tv_userStar, item.userConstellation)
        helper.setText(R.id.tv_userHeight, "${item.height}")
        helper.setText(R.id.tv_userAddress, item.homeProvince + item.homeCity)
        helper.setText(R.id.tv_userJob, item.profession)
        // Only 0 (offline, grey) and 1 (online, green) are handled. Any other value leaves both
        // online views unchanged.
        when (item.onlineStatus) {
            0 -> {
                helper.setImageResource(R.id.iv_onlineMark, R.drawable.shape_fill_100r_f1f1f1)
                helper.setText(R.id.tv_onlineMark, "离线")
            }
            1 -> {
                helper.setImageResource(R.id.iv_onlineMark, R.drawable.shape_fill_100r_40e38b)
                helper.setText(R.id.tv_onlineMark, "在线")
            }
        }
    }

}
