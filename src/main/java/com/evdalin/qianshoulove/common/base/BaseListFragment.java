/*
 * Fragment counterpart of the paged list base, with the same refresh, load-more, page counting and
 * replace-or-append logic. Null checks around the swipe layout and adapter let a fragment work
 * without a swipe layout. It overrides onViewCreated without calling super, so BaseFragment's
 * initView and initData are not invoked, and both are final here. List setup instead runs on view
 * creation through initRecyclerRefreshAdapter, initListView and initListData.
 */
package com.evdalin.qianshoulove.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdalin.qianshoulove.common.interf.RecyclerViewLoadListListener;
import com.evdalin.qianshoulove.common.view.MEmptyView;
import com.evdalin.qianshoulove.common.view.MLoadMoreView;

import java.util.List;

/**
 * 功能描述：带刷新和列表界面的基类
 */

public abstract class BaseListFragment<DATA>
        extends BaseFragment
        implements
        RecyclerViewLoadListListener<DATA>, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * 每页数据条数
     */
    public int PAGE_SIZE = 20;
    /**
     * 第几页
     */
    public int PAGE_NUM = 1;

    protected void initListView() {

    }

    protected void initListData() {

    }

    /**
     * Zero-based row offset of the current page; page 2 with PAGE_SIZE 20 starts at 20.
     */
    public int getPageBegin() {
        return (PAGE_NUM - 1) * PAGE_SIZE;
    }

    private BaseQuickAdapter<DATA, BaseViewHolder> orderAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super.onViewCreated is not called, so this list setup takes the place of the initView
        // and initData hooks. The RecyclerView and swipe layout getters must already work at this
        // point.
        initRecyclerRefreshAdapter();
        initListView();
        initListData();
    }

    @Override
    protected final void initView(View v) {
        super.initView(v);
    }

    @Override
    protected final void initData() {
        super.initData();
    }



    @Override
    public Activity getMListActivity() {
        return getActivity();
    }

    /**
     * Unlike the activity version, this always replaces the layout manager and tolerates a missing
     * swipe layout.
     */
    @Override
    public void initRecyclerRefreshAdapter() {
        //初始化SwipeRefresh
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setOnRefreshListener(this);
        }
        //初始化RecyclerView
        getRecyclerView().setLayoutManager(getLayoutManager());
        //绑定适配器
        setAdapter();
        if (isOpenAuthRefresh()) {
            authRefresh();
        }
    }

    /**
     * 绑定适配器
     */
    private void setAdapter() {
        orderAdapter = bindAdapter();
        getRecyclerView().setAdapter(getAdapter());
        if (isOpenEmptyView()) {
            setMyEmptyView();
        }
        getAdapter().setOnItemClickListener(this);
        if (isOpenLoadMore()) {
            getAdapter().setOnLoadMoreListener(this, getRecyclerView());
            getAdapter().setLoadMoreView(new MLoadMoreView());
        }

    }

    protected abstract BaseQuickAdapter<DATA, BaseViewHolder> bindAdapter();

    protected boolean isOpenEmptyView() {
        return true;
    }

    public void setMyEmptyView() {
        // Unlike the activity version, this is public, and isOpenEmptyView can be overridden to
        // skip the empty view.
        View emptyView = new MEmptyView(this).getView();
        getAdapter().setEmptyView(emptyView);
    }

    private boolean isRefresh = true;

    public void authRefresh() {
        RecyclerView rv = getRecyclerView();
        // Returns quietly when there is no RecyclerView. The refresh is posted on it so it runs
        // after the current UI work, and a missing swipe layout just skips the spinner.
        if (rv == null) return;
        rv.post(new Runnable() {
            public void run() {
                if (getSwipeRefreshLayout() != null) {
                    getSwipeRefreshLayout().setRefreshing(true);
                }
                isRefresh = true;
                PAGE_NUM = 1;
                loadListData();
            }
        });
    }

    public void clearAdapterData() {
        if (getAdapter() != null) {
            getAdapter().setNewData(null);
        }
    }

    @Override
    public BaseQuickAdapter<DATA, BaseViewHolder> getAdapter() {
        return orderAdapter;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void startRefresh() {
        authRefresh();
    }

    @Override
    public void onSetLoadData(List<DATA> data) {
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setRefreshing(false);
        }
        getAdapter().setEnableLoadMore(true);//这句话的意思，是加载完新数据后，需要重新开启上拉加载开关
        // A null list counts as size 0. A refresh then hands null to setNewData and a load-more
        // adds nothing; either way 0 < PAGE_SIZE ends load-more.
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            getAdapter().setNewData(data);
            isRefresh = false;
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // Fewer than PAGE_SIZE items means the last page: 20 of 20 keeps load-more open, while 12
        // of 20 calls loadMoreEnd.
        if (size < PAGE_SIZE) {
            //没有更多数据
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }

    }

    @Override
    public void onLoadError() {
        // A failed load-more goes back to its page, so a retry asks for the same page again.
        if (!isRefresh) {
            PAGE_NUM--;
        }
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setRefreshing(false);
        }
        if (getAdapter() != null) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().loadMoreFail();
        }
    }

    @Override
    public void onRefresh() {
        if (isOpenLoadMore()) {
            getAdapter().setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        }
        // Resets to page 1 in replace mode. A failure here leaves PAGE_NUM at 1, since onLoadError
        // only steps back after a load-more.
        isRefresh = true;
        PAGE_NUM = 1;
        loadListData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Increments first, so from PAGE_NUM 1 this requests page 2, at offset 20 when PAGE_SIZE
        // is 20.
        PAGE_NUM++;
        getAdapter().setEnableLoadMore(true);
        isRefresh = false;
        loadListData();
    }

    @Override
    public boolean isOpenAuthRefresh() {
        return true;
    }

    @Override
    public boolean isOpenLoadMore() {
        return true;
    }
}
