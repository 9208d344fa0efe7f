/*
 * Base fragment that inflates getLayoutId into the container, then runs initView and initData once
 * the view exists. When the host is a BaseActivity, loading calls are delegated to it, so the
 * fragments and their activity share one reference-counted dialog. Otherwise the fragment keeps
 * its own lazily built dialog and count.
 */
package com.evdalin.qianshoulove.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.evdalin.qianshoulove.R;
import com.evdalin.qianshoulove.utils.TUtils;
import com.evdalin.qianshoulove.widget.dialog.LoadingDialog;

public abstract class BaseFragment extends RxFragment implements IBaseView {
    public Activity mActivity;
    private LoadingDialog loadDialog;
    protected Context mContext;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Captured at attach time; this is the host the loading calls check for BaseActivity.
        mActivity = getActivity();
    }

    public LoadingDialog getLoading() {
        if (loadDialog == null) {
            // Relies on mContext, which is set in onAttach.
            loadDialog = new LoadingDialog(mContext, R.style.DialogNoAnimationStyle);
        }
        return loadDialog;
    }

    private int loadingShowCount = 0;//显示Loading的次数累计

    @Override
    public void showLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoading();
        } else {
            // Same counting as in BaseActivity: only the first show displays the dialog, and the
            // close that returns the count to zero hides it.
            if (loadingShowCount == 0) {
                getLoading().show();
            }
            loadingShowCount++;
        }
    }

    @Override
    public void closeLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).closeLoading();
        } else {
            loadingShowCount--;
            if (loadingShowCount == 0) {
                getLoading().dismiss();
            }
        }
    }


    @Override
    public void showToast(String msg) {
        TUtils.showShort(getActivity(), msg);
    }


    //获取布局ID
    protected abstract int getLayoutId();

    //该Fragment的控件初始化
    protected void initView(View v) {

    }

    //该Fragment的业务数据请求
    protected void initData() {
    }

    //绑定布局入口
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    //初始化入口
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
