/*
 * Footer for BaseQuickAdapter load-more. It gives the library one layout and the ids of the three
 * child views that the library switches between.
 */
package com.evdalin.qianshoulove.common.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.evdalin.qianshoulove.R;

/**
 * Footer of the list screens: loading, load failed and no more data.
 */
public class MLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        // This layout must contain all three ids returned below, or the library will not find the
        // state views.
        return R.layout.layout_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
