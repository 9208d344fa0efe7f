/*
 * Base activity for a paged list with pull-to-refresh and load-more. initView, final here, wires
 * the subclass's swipe layout and RecyclerView to the adapter from bindAdapter, and by default
 * posts an automatic first refresh. Subclasses fetch page PAGE_NUM in loadListData and report back
 * through onSetLoadData or onLoadError. isRefresh records whether the pending request replaces the
 * list or appends to it, and PAGE_NUM moves with each refresh, load-more and failed load-more.
 */
package com.evdalin.qianshoulove.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdalin.qianshoulove.common.interf.RecyclerViewLoadListListener;
import com.evdalin.qianshoulove.common.view.MEmptyView;
import com.evdalin.qianshoulove.common.view.MLoadMoreView;
import com.evdalin.qianshoulove.utils.LogUtils;

import java.util.List;

public abstract class BaseListActivity<DATA>
        extends BaseActivity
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

    /**
     * Zero-based offset of the current page's first row; with PAGE_SIZE 20, page 3 begins at (3 -
     * 1) * 20 = 40.
     */
    public int getPageBegin() {
        return (PAGE_NUM - 1) * PAGE_SIZE;
    }

    private BaseQuickAdapter<DATA, BaseViewHolder> orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initView() {
        // Called from BaseActivity.onCreate after the layout is set, so the list views already
        // exist when setup runs.
        super.initView();
        initRecyclerRefreshAdapter();
        initListView();
        initListData();
    }

    protected void initListView() {

    }

    protected void initListData() {

    }

    @Override
    protected final void initData() {
        super.initData();
    }

    @Override
    public void initRecyclerRefreshAdapter() {
        //初始化SwipeRefresh
        getSwipeRefreshLayout().setOnRefreshListener(this);
        //初始化RecyclerView
        if (getRecyclerView().getLayoutManager() == null) {
            // Only reached when no layout manager was set beforehand; an existing one is kept.
            getRecyclerView().setLayoutManager(getLayoutManager());
        }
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

    /**
     * Fixed to true and private, so every list activity gets the MEmptyView empty view.
     */
    private boolean isOpenEmptyView() {
        return true;
    }

    private void setMyEmptyView() {
        View emptyView = new MEmptyView(BaseListActivity.this).getView();
        getAdapter().setEmptyView(emptyView);
    }

    private boolean isRefresh = true;

    public void authRefresh() {
        // Posted, so the spinner and the first request start after the current work on the UI
        // thread.
        getSwipeRefreshLayout().post(new Runnable() {
            public void run() {
                getSwipeRefreshLayout().setRefreshing(true);
                isRefresh = true;
                PAGE_NUM = 1;
                loadListData();
            }
        });
    }

    public void clearAdapterData() {
        getAdapter().setNewData(null);
    }

    @Override
    public Activity getMListActivity() {
        return this;
    }


    @Override
    public BaseQuickAdapter<DATA, BaseViewHolder> getAdapter() {
        return orderAdapter;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager(){
        return new LinearLayoutManager(getMListActivity());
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
        // A null list returns early and leaves the spinner and load-more state as they are.
        if (null == data)
            return;
        if (getSwipeRefreshLayout() == null)
            return;
        getSwipeRefreshLayout().setRefreshing(false);
        getAdapter().setEnableLoadMore(true);//这句话的意思，是加载完新数据后，需要重新开启上拉加载开关
        int size = data.size();
        // A refresh replaces the rows, and an empty list then shows the empty view; a load-more
        // only appends non-empty pages.
        if (isRefresh) {
            getAdapter().setNewData(data);
            isRefresh = false;
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        LogUtils.i("AAA", "size=" + size + "PAGE_SIZE=" + PAGE_SIZE);
        // A short page ends paging: with PAGE_SIZE 20, a page of 20 items keeps load-more open,
        // while 7 or 0 items call loadMoreEnd.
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
        // A pull sets page 1 and replace mode before asking the subclass for data.
        isRefresh = true;
        PAGE_NUM = 1;
        loadListData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances to the next page and switches to append mode; onLoadError steps PAGE_NUM back
        // if this request fails.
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
