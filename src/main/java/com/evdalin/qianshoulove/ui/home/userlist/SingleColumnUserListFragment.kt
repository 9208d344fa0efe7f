/*
 * Shows a paged, single-column list of users built on BaseListFragment. When data is needed,
 * loadListData sends the current filter and paging values to the presenter. The presenter answers
 * with loadUserListSuccess, which passes the list to onSetLoadData, and then with closeLoading,
 * which stops the pull-to-refresh spinner. Tapping a row opens UserDetailActivity for that row's
 * user.
 */
package com.evdalin.qianshoulove.ui.home.userlist

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserFilterBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.BaseListFragment
import com.evdalin.qianshoulove.ui.home.userdetail.UserDetailActivity
import com.evdalin.qianshoulove.utils.ScreenUtils

/**
 * 用户列表页的，单列列表内容显示
 */
class SingleColumnUserListFragment :
    BaseListFragment<UserInfoBean>(),
    UserListContract.View {

    /**
     * Created lazily, with this fragment as both the view and the lifecycle argument.
     */
    val presenter: UserListPresenter by lazy { UserListPresenter(this, this) }

    /**
     * Public and mutable. Whatever is assigned here is sent on the next load.
     */
    var filterBean: UserFilterBean = UserFilterBean()

    companion object {
        fun newInstance(): SingleColumnUserListFragment {
            return SingleColumnUserListFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_only_list
    }

    override fun initListView() {
        super.initListView()

        ScreenUtils.setViewFitWindow(
            requireView().findViewById<LinearLayout>(R.id.ll_rootLayout),
            requireContext()
        )

    }

    override fun getRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.recycler)
    }

    override fun getSwipeRefreshLayout(): androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
        return requireView().findViewById(R.id.swipeRefresh)
    }

    override fun loadListData() {
        // PAGE_NUM and PAGE_SIZE are read at call time, so the request carries whatever page
        // values they hold then.
        presenter.loadUserList(this.filterBean, PAGE_NUM, PAGE_SIZE)
    }


    override fun bindAdapter(): BaseQuickAdapter<UserInfoBean, BaseViewHolder> {
        return UserListAdapter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        // The position indexes the adapter's data list directly.
        val infoBean = getAdapter().data[position]
        UserDetailActivity.start(mActivity, infoBean.userid)
    }

    override fun loadUserListSuccess(list: List<UserInfoBean>) {
        this.onSetLoadData(list)
    }

    override fun closeLoading() {
        // The presenter calls this on success and on error, so the spinner stops in both cases.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    override fun showLoading() {
    }

}
