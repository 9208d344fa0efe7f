/*
 * Binds one user cell in a selection group's grid: the photo, the nickname, and a detail line
 * built from age and height.
 */
package com.evdalin.qianshoulove.ui.selection

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.utils.ImageLoadUtils

/**
 * 赛选页面列表数据适配器
 *
 */

class SelectionChildListAdapter : BaseQuickAdapter<UserInfoBean, BaseViewHolder>(R.layout.item_selection_child) {
    override fun convert(helper: BaseViewHolder, item: UserInfoBean) {
        val iv = helper.getView<ImageView>(R.id.iv_avatar)

        ImageLoadUtils.loadImageUrl(mContext,item.personalFrontPhoto,iv)
        helper.setText(R.id.tv_name,item.nickname)
        // Age and height are joined with fixed suffixes, so an age of 25 and a height of 170 give
        // 25岁 170cm.
        helper.setText(R.id.tv_detail,item.age.toString()+"岁 "+item.height+"cm")


    }
}
