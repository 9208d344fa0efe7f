package com.evdalin.qianshoulove.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evdalin.qianshoulove.R;

/**
 * Spinner shown while a request runs; BaseActivity and BaseFragment count its show/dismiss calls.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
