package com.evdalin.qianshoulove.common.interf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * A refreshable, pageable list screen, implemented by BaseListActivity and BaseListFragment.
 */
public interface RecyclerViewLoadListListener<DATA> {
    void initRecyclerRefreshAdapter();

    Activity getMListActivity();

    BaseQuickAdapter<DATA, BaseViewHolder> getAdapter();

    RecyclerView.LayoutManager getLayoutManager();

    SwipeRefreshLayout getSwipeRefreshLayout();

    RecyclerView getRecyclerView();

    /**
     * Requests the current page; the result comes back through onSetLoadData.
     */
    void loadListData();

    void startRefresh();

    void onSetLoadData(List<DATA> data);

    void onLoadError();

    boolean isOpenAuthRefresh();

    boolean isOpenLoadMore();
}
