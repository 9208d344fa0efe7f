/*
 * Shows recent conversations in a paged list that can be refreshed with a swipe, and opens a chat
 * when a row is tapped. BaseListFragment drives the flow: it calls loadListData, which asks the
 * presenter for page PAGE_NUM of size PAGE_SIZE. The presenter answers through
 * loadRecentlyPersonListSuccess, which passes the rows to onSetLoadData, and through closeLoading,
 * which stops the refresh spinner. showLoading is empty, so the swipe spinner is the only progress
 * shown.
 */
package com.evdalin.qianshoulove.ui.msgcenter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.RecentlyPersonBean
import com.evdalin.qianshoulove.common.base.BaseListFragment
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatDetailActivity
import com.evdalin.qianshoulove.ui.msgcenter.dashboard.MsgDashboardContract
import com.evdalin.qianshoulove.ui.msgcenter.dashboard.MsgDashboardListAdapter
import com.evdalin.qianshoulove.ui.msgcenter.dashboard.MsgDashboardPresenter
import com.evdalin.qianshoulove.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_only_list.*

class MessageHomeFragment : BaseListFragment<RecentlyPersonBean>(), MsgDashboardContract.View {

    // The presenter is created lazily on first use, with this fragment passed as both constructor
    // arguments.
    private val presenter: MsgDashboardPresenter by lazy { MsgDashboardPresenter(this, this) }

    override fun getLayoutId(): Int = R.layout.fragment_only_list

    override fun initListView() {
        super.initListView()
        ScreenUtils.setViewFitWindow(ll_rootLayout, requireContext())
    }

    override fun getRecyclerView(): RecyclerView = recycler

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = swipeRefresh

    override fun loadListData() {
        presenter.loadRecentlyPersonList(PAGE_NUM, PAGE_SIZE)
    }

    override fun bindAdapter(): BaseQuickAdapter<RecentlyPersonBean, BaseViewHolder>? {
        return MsgDashboardListAdapter()
    }

    // Rows with relationshipTypes 1 open ChatDetailActivity with toUserId converted to Long; any
    // other value does nothing beyond the base handling.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The position indexes the adapter's data list directly, so it must lie within that list.
        val data: RecentlyPersonBean = getAdapter().data[position]
        if (data.relationshipTypes == 1) {
            ChatDetailActivity.start(mContext, data.toUserId.toLong())
        }

    }

    // Clearing isRefreshing hides the pull spinner once the presenter reports that a request has
    // finished.
    override fun closeLoading() {
        swipeRefresh.isRefreshing = false

    }

    override fun showLoading() {

    }

    override fun loadRecentlyPersonListSuccess(list: List<RecentlyPersonBean>) {
        onSetLoadData(list)
    }

    companion object {
        fun newInstance(): MessageHomeFragment {
            return MessageHomeFragment()
        }
    }
}
