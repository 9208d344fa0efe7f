/*
 * Custom title bar inflated from R.layout.title_bar, with a back button, a text action and an
 * image action that each forward clicks to one Callback. All three clicks pass through clickFree,
 * which shares one timestamp, so any click within 2 seconds of the last accepted one is dropped.
 * Touches on the image action skip that throttle. Nothing fires until setCallback is called.
 */
package com.evdalin.qianshoulove.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdalin.qianshoulove.R;

import java.util.Date;

public class TitleBar extends LinearLayout{
    public TextView tv_title;
    private ImageView iv_back;
    public TextView tv_function;
    public ImageView iv_function;

    private Callback mCallback;
    private LinearLayout title_BG;

    /**
     * Shared by all three buttons, so a click on one also blocks the others; the starting value of
     * 0 lets the first click through.
     */
    private long lastClickTime = 0L; //快速点击处理

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加载自定义的主题xml
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        //初始化view
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        tv_function = findViewById(R.id.tv_function);
        iv_function = findViewById(R.id.iv_function);

        title_BG=findViewById(R.id.title_BG);

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null&&TitleBar.this.clickFree()) {
                    mCallback.backImageViewOnClick();
                }
            }
        });

        tv_function.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null&&TitleBar.this.clickFree()) {
                    mCallback.functionTextViewOnClick();
                }
            }
        });

        iv_function.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null&&TitleBar.this.clickFree()) {
                    mCallback.functionImageViewOnClick();
                }
            }
        });
        // Every touch action is reported without the click throttle. Returning false leaves the
        // event unconsumed, so the click listener on the same view still fires.
        iv_function.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCallback != null) {
                    mCallback.functionImageViewOnTouch(event.getAction());
                }
                return false;
            }
        });

        // Calls the override below, which colors the inner title_BG rather than this layout.
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Overrides View.setBackgroundColor so that any caller, including setTitleBarBackgroundColor,
     * colors title_BG.
     */
    public void setBackgroundColor(int color){
        title_BG.setBackgroundColor(color);
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    public void setFunctionText(String text) {
        this.tv_function.setText(text);
    }

    public void setFunctionResource(int resId) {
        iv_function.setImageResource(resId);
    }

    public void setTitleBarBackgroundColor(int background) {
        this.setBackgroundColor(background);
    }

    /**
     * 避免频繁点击
     */
    private boolean clickFree() {

        // A rejected click leaves lastClickTime unchanged. For example, after a click accepted at
        // 10000 ms, a click at 11500 is dropped because 1500 is not more than 2000, and a click at
        // 12001 is accepted.
        Date curDate = new Date();
        long curTime = curDate.getTime();
        if (curTime - lastClickTime > 2000L) {
            lastClickTime = curTime;
            return true;
        }
        return false;
    }

    /**
     * Showing the image action hides the text action, and hideFunctionImageView does not bring the
     * text back.
     */
    public void visibleFunctionImageView(){
        iv_function.setVisibility(VISIBLE);
        tv_function.setVisibility(GONE);
    }
    public void hideFunctionImageView(){
        iv_function.setVisibility(GONE);
    }

    /**
     * TitleBar点击回调事件
     *
     */
    public interface Callback {

        void backImageViewOnClick();

        void functionTextViewOnClick();

        /**
         * action=onTouchEvent   () event.getaction
         */
        void functionImageViewOnTouch(int action);

        void functionImageViewOnClick();
    }

}
