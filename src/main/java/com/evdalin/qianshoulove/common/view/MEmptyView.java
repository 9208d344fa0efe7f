/*
 * Builds the placeholder view shown when a list is empty. Tapping anywhere on it asks the listener
 * to reload through startRefresh. Callers get the view from getView and attach it themselves.
 */
package com.evdalin.qianshoulove.common.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evdalin.qianshoulove.R;
import com.evdalin.qianshoulove.common.interf.RecyclerViewLoadListListener;

public class MEmptyView {
    private View mView;
    private RecyclerViewLoadListListener mListener;
    private final LayoutInflater mLayoutInflater;

    public MEmptyView(RecyclerViewLoadListListener listener) {
        this.mListener = listener;
        // The inflater comes from the listener's activity, so the listener and its activity must
        // both exist when this constructor runs.
        mLayoutInflater = LayoutInflater.from(listener.getMListActivity());
        init();
    }

    private void init() {
        // With a null root, the layout params of the layout's root element are not applied until a
        // caller adds the view to a container.
        mView = mLayoutInflater.inflate(R.layout.layout_list_empty_view, null, false);
        ImageView mImgShowIv = mView.findViewById(R.id.img_show);
        if (mView != null) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.startRefresh();
                    }
                }
            });
        }
    }

    public View getView() {
        return mView;
    }
}
