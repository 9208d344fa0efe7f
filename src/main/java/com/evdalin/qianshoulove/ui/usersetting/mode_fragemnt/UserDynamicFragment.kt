/*
 * Hooks into BaseListFragment by supplying the list layout and finding its RecyclerView and
 * SwipeRefreshLayout in the inflated view.
 */
package com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.common.base.BaseListFragment

class UserDynamicFragment : BaseListFragment<Any>() {
    companion object {
        fun newInstance() = UserDynamicFragment()
    }

    override fun bindAdapter(): BaseQuickAdapter<Any, BaseViewHolder> {
        TODO("Not yet implemented")
    }

    override fun loadListData() {
    }

    /**
     * requireView throws IllegalStateException if the base class asks for these views before
     * onCreateView returns or after the view is destroyed.
     */
    override fun getRecyclerView()= requireView().findViewById<RecyclerView>(R.id.recycler)
    override fun getSwipeRefreshLayout()= requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

    override fun getLayoutId() = R.layout.fragment_only_list
}
