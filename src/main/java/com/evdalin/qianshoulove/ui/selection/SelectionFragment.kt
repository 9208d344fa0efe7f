/*
 * Shows the selection screen as a refreshable list of groups, each with a title, a detail line and
 * a preview of users. loadListData asks the presenter for type 0 at the base page number and size.
 * The success callback trims each group's users and passes the list to onSetLoadData, and
 * closeLoading stops the refresh spinner. Tapping a group opens the second-level screen for that
 * group's title and type.
 */
package com.evdalin.qianshoulove.ui.selection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.SelectionBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.BaseListFragment
import com.evdalin.qianshoulove.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_only_list.*

/**
 * 赛选
 */
class SelectionFragment : BaseListFragment<SelectionBean>(),View.OnClickListener,SelectionContract.View
{
    companion object {

        fun newInstance(): SelectionFragment {
            return SelectionFragment()
        }
    }

    override fun loadListData() {
        presenter.loadSelectionList(0, PAGE_NUM, PAGE_SIZE)
    }

    // Created on first access, with this fragment passed as both the view and the lifecycle
    // provider.
    val presenter by lazy { SelectionPresenter(this,this) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_only_list
    }

    override fun getRecyclerView(): RecyclerView {
        return recycler
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout {
        return swipeRefresh
    }

    override fun onClick(v: View?) {
        v?.let {
            when(it.id)
            {
            }
        }
    }
    override fun initListView() {
        super.initListView()

        ScreenUtils.setViewFitWindow(ll_rootLayout,requireContext())
    }

    override fun bindAdapter(): BaseQuickAdapter<SelectionBean, BaseViewHolder>? {
        return SelectionListAdapter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val itemData = getAdapter().data[position]

        SelectionSecondActivity.start(mContext,itemData.title,itemData.type)
    }

    override fun loadSelectionListSuccess(list: ArrayList<SelectionBean>) {
        // Each group keeps at most its first 3 users, which matches the 3-column grid, so a group
        // of 5 users keeps users 0 to 2. subList is only a view of the old list, so its items are
        // copied into a fresh ArrayList.
        for (item in list)
        {
            if (item.handUserList!=null&&item.handUserList.size>3)
            {
                val newList =  item.handUserList.subList(0,3)
                item.handUserList = ArrayList()
                item.handUserList.addAll(newList)
            }
        }
        onSetLoadData(list)
    }

    override fun loadSelectionSecondListSuccess(list: ArrayList<UserInfoBean>) {

    }

    override fun showLoading() {
    }

    override fun closeLoading() {
        swipeRefresh.isRefreshing =false
    }
}
