/*
 * Base activity that fixes the creation order: layout, translucent status bar, init, initView,
 * initData, then optional EventBus registration. Each lifecycle step is forwarded to an optional
 * LifeCycleListener, and resume and pause are reported to an analytics agent. It also holds one
 * lazily built loading dialog whose visibility is reference-counted across showLoading and
 * closeLoading, plus toast and keyboard helpers for subclasses.
 */
package com.evdalin.qianshoulove.common.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.evdalin.qianshoulove.R;
import com.evdalin.qianshoulove.common.interf.LifeCycleListener;
import com.evdalin.qianshoulove.utils.TUtils;
import com.evdalin.qianshoulove.widget.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述： 基类activity
 */

public abstract class BaseActivity extends RxFragmentActivity implements IBaseView {
    /**
     * Set to this in onCreate and cleared in onDestroy, so it is null after destruction.
     */
    public BaseActivity mActivity;
    public LoadingDialog loadDialog;

    public LifeCycleListener mListener;

    //初始化布局前处理相关逻辑
    protected void init(Bundle savedInstanceState) {
    }

    //注册EventBus的开关
    public boolean registerEventBus() {
        return false;
    }

    //全屏弹窗开关
    public boolean isFullScreenActivity() {
        return false;
    }

    //该Activity的控件初始化
    protected void initView() {

    }

    //获取布局ID
    protected abstract int getLayoutId();

    //该Activity的业务数据请求
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Only a listener registered before onCreate runs receives this call.
        if (mListener != null) {
            mListener.onCreate(savedInstanceState);
        }
        //设置布局
        if (getLayoutId() != 0) {
            // A subclass returning 0 from getLayoutId gets no content view set here.
            setContentView(getLayoutId());
        }
        setStateBar();
        //初始化操作
        init(savedInstanceState);
        //初始化控件
        initView();
        //初始化数据
        initData();
        // Registration comes last, after views and data are set up. onDestroy unregisters under
        // the same check, so registerEventBus must return the same value each time.
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 4.4以上设置透明状态栏
     */
    private void setStateBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Besides the translucent status bar, this keeps the screen on while the activity is
            // visible, and the light-status-bar flag draws dark status icons.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mListener != null) {
            mListener.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onResume();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mListener != null) {
            mListener.onPause();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroy();
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (mListener != null) {
            mListener.onDestroy();
        }
        mActivity = null;
    }

    public LoadingDialog getLoading() {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(this, R.style.DialogNoAnimationStyle);
        }
        return loadDialog;
    }

    /**
     * Counts outstanding showLoading calls: the first show displays the dialog, and the close that
     * brings the count back to zero hides it. Example: show, show, close leaves 1 and the dialog
     * stays up; one more close hides it.
     */
    private int loadingShowCount = 0;//显示Loading的次数累计

    @Override
    public void showLoading() {
        if (loadingShowCount == 0) {
            getLoading().show();
        }
        loadingShowCount++;
    }

    @Override
    public void closeLoading() {
        loadingShowCount--;
        if (loadingShowCount == 0) {
            getLoading().dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        TUtils.showShort(this, msg);
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        //强制隐藏键盘
        ((InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setOnLifeCycleListener(LifeCycleListener mListener) {
        this.mListener = mListener;
    }

}
