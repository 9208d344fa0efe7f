/*
 * Binds one selection group row: the title, the detail, a divider on every row except the first,
 * and a nested 3-column grid of the group's users, where tapping a user opens that user's detail
 * screen.
 */
package com.evdalin.qianshoulove.ui.selection

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.SelectionBean
import com.evdalin.qianshoulove.ui.home.userdetail.UserDetailActivity

/**
 * 赛选页面列表数据适配器
 *
 */

class SelectionListAdapter : BaseQuickAdapter<SelectionBean, BaseViewHolder>(R.layout.item_selection) {
    override fun convert(helper: BaseViewHolder, item: SelectionBean) {

        helper.setText(R.id.tv_selectionTitle,item.title)
        helper.setText(R.id.tv_selectionDetail,item.detail)

        // setGone shows the divider only when the row's position is not 0.
        helper.setGone(R.id.tv_divide,helper.adapterPosition!=0)

        val rv = helper.getView<RecyclerView>(R.id.rv_userList)
        // A new layout manager and a new child adapter are created on every bind, so a recycled
        // row carries nothing over from its previous group.
        rv.layoutManager = GridLayoutManager(mContext,3)

        val adapter = SelectionChildListAdapter()
        rv.adapter = adapter

        adapter.setNewData(item.handUserList)

        adapter.setOnItemClickListener { adapter, view, position ->
            val itemData = item.handUserList[position]

            UserDetailActivity.start(mContext,itemData.userid)
        }
    }
}
