/*
 * Runs a camera-based liveness check and returns its token to the caller through the activity
 * result. initView sets up the preview, the tip label and the title bar. initData then fills the
 * tip map, initializes the AliveDetector singleton on that preview, registers the listener and
 * starts detection, so it needs initView to have run first. Tip and toast updates are posted with
 * runOnUiThread, so the callbacks can call them from any thread. On a pass the token comes back
 * with RESULT_OK. A failure or an error finishes without setting a result, so the caller sees
 * RESULT_CANCELED. onDestroy stops detection.
 */
package com.evdalin.qianshoulove.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.DetectedListener;
import com.netease.nis.alivedetected.NISCameraPreview;
import com.evdalin.qianshoulove.R;
import com.evdalin.qianshoulove.common.base.BaseActivity;
import com.evdalin.qianshoulove.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class CheckFaceActivity extends BaseActivity {
    private final String TAG = "AliveDetector";

    /**
     * Keys into stateTipMap, one for each guided action that has its own custom tip.
     */
    private static final String KEY_STRAIGHT_AHEAD = "straight_ahead";
    private static final String KEY_TURN_HEAD_TO_LEFT = "turn_head_to_left";
    private static final String KEY_TURN_HEAD_TO_RIGHT = "turn_head_to_right";
    private static final String KEY_OPEN_MOUTH = "open_mouth";
    private static final String KEY_BLINK_EYES = "blink_eyes";

    private static final String TIP_STRAIGHT_AHEAD = "请正视摄像头视野中间并保持不动";
    private static final String TIP_TURN_HEAD_TO_LEFT = "请缓缓的向左转头";
    private static final String TIP_TURN_HEAD_TO_RIGHT = "请缓缓的向右转头";
    private static final String TIP_OPEN_MOUTH = "请缓慢张嘴";
    private static final String TIP_BLINK_EYES = "请眨眨眼";
    private NISCameraPreview mCameraPreview;
    /**
     * 业务ID
     */
    private static String BUSINESS_ID;
    private boolean DEBUG = false; // 是否诊断模式
    /**
     * 是否使用自定义标签
     */
    private boolean isUsedCustomStateTip = true;
    /**
     * 用于切换自定义标签
     */
    private Map<String, String> stateTipMap = new HashMap<>();
    /**
     * 用于显示提示信息
     */
    private TextView tvStateTip;
    /**
     * 活体检测工具类
     */
    private AliveDetector mAliveDetector;

    private TitleBar titleBar;

    /**
     * Launches the check for a result; when resultCode is RESULT_OK, the caller reads the "token"
     * extra from the returned Intent.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CheckFaceActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        super.initView();
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mCameraPreview = findViewById(R.id.nis_camera);
        mCameraPreview.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        tvStateTip = findViewById(R.id.tv_tip);

        titleBar = findViewById(R.id.header);
        titleBar.setTitleText("人脸认证");
        // Only the back button does anything here; it finishes without a result, which the caller
        // receives as RESULT_CANCELED.
        titleBar.setCallback(new TitleBar.Callback() {
            @Override
            public void backImageViewOnClick() {
                finish();
            }

            @Override
            public void functionImageViewOnClick() {

            }

            @Override
            public void functionImageViewOnTouch(int eventActionType) {

            }

            @Override
            public void functionTextViewOnClick() {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The map is filled before the listener is registered, so onStateTipChanged can find every
        // custom tip it looks up.
        stateTipMap.put(KEY_STRAIGHT_AHEAD, TIP_STRAIGHT_AHEAD);
        stateTipMap.put(KEY_TURN_HEAD_TO_LEFT, TIP_TURN_HEAD_TO_LEFT);
        stateTipMap.put(KEY_TURN_HEAD_TO_RIGHT, TIP_TURN_HEAD_TO_RIGHT);
        stateTipMap.put(KEY_OPEN_MOUTH, TIP_OPEN_MOUTH);
        stateTipMap.put(KEY_BLINK_EYES, TIP_BLINK_EYES);

        BUSINESS_ID = "YOUR_BUSINESS_ID";

        mAliveDetector = AliveDetector.getInstance();
        // 设置是否是诊断模式
        mAliveDetector.setDebugMode(DEBUG);

        // The detector is bound to this activity and to the preview found in initView, so
        // mCameraPreview must already be non-null at this point.
        mAliveDetector.init(CheckFaceActivity.this, mCameraPreview, BUSINESS_ID);

        // 设置监听回调函数
        mAliveDetector.setDetectedListener(new DetectedListener() {
            @Override
            public void onReady(boolean ready) {
                if (ready) {
                    Log.d(TAG, "检测引擎初始化完成");
                } else {
                    Log.e(TAG, "检测引擎初始化失败");
                }
            }

            @Override
            public void onActionCommands(ActionType[] tips) {
                Log.e(TAG, "检测动作序列为:" + buildActionCommand(tips));
            }

            @Override
            public void onStateTipChanged(ActionType actionType, String stateTip) {
                Log.d(TAG, "actionType:" + actionType.getActionTip() + " stateTip:" + actionType);
                // With custom tips on, the five guided actions show this class's own text, while
                // the error and passed states still show the detector's stateTip. Any other action
                // type matches no case and leaves the label unchanged.
                if (isUsedCustomStateTip) { // 判断是否使用自定义界面提示
                    switch (actionType) {
                        case ACTION_STRAIGHT_AHEAD:
                            setTipText(stateTipMap.get(KEY_STRAIGHT_AHEAD));
                            break;
                        case ACTION_TURN_HEAD_TO_LEFT:
                            setTipText(stateTipMap.get(KEY_TURN_HEAD_TO_LEFT));
                            break;
                        case ACTION_TURN_HEAD_TO_RIGHT:
                            setTipText(stateTipMap.get(KEY_TURN_HEAD_TO_RIGHT));
                            break;
                        case ACTION_OPEN_MOUTH:
                            setTipText(stateTipMap.get(KEY_OPEN_MOUTH));
                            break;
                        case ACTION_BLINK_EYES:
                            setTipText(stateTipMap.get(KEY_BLINK_EYES));
                            break;
                        case ACTION_ERROR:
                            setTipText(stateTip);
                            break;
                        case ACTION_PASSED:
                            setTipText(stateTip);
                            break;
                    }
                } else { // 默认界面提示
                    setTipText(stateTip);
                }
            }

            @Override
            public void onPassed(boolean passed, String token) {
                // A pass returns the token as the "token" extra with RESULT_OK. A fail only shows
                // a toast. Both branches finish, so each launch runs the check once.
                if (passed) {
                    Log.d(TAG, "检测通过");
                    Intent intent = new Intent();
                    intent.putExtra("token", token);
                    setResult(RESULT_OK, intent);
                } else {
                    Log.e(TAG, "检测不通过,token is:" + token);
                    showToast("检测不通过,token is:" + token);
                }
                finish();
            }

            @Override
            public void onError(int code, String msg, String token) {
                // Shows the detector's message and finishes without setting a result.
                Log.e(TAG, "listener [onError]:" + msg + " token:" + token);
                showToast("检测出错,原因:" + msg);
                finish();
            }

            @Override
            public void onOverTime() {
                // Unlike pass and error, a timeout only shows a toast and leaves the activity
                // open.
                showToast("检测超时");
            }
        });

        // Detection starts only after the listener is in place, so callbacks from the very first
        // frame reach it.
        mAliveDetector.startDetect();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_face;
    }

    /**
     * 显示toast
     */
    @Override
    public void showToast(final String text) {
        // Posted to the UI thread because the detector callbacks call this; the application
        // context lets the toast outlive the finished activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 设置提示信息
     *
     * @param tipStr 默认提示信息
     */
    private void setTipText(final String tipStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStateTip.setText(tipStr);
            }
        });
    }

    /**
     * Joins each action's ID in order with no separator; for example, IDs 1, 3 and 4 give "134".
     */
    public static String buildActionCommand(final ActionType[] tips) {
        StringBuilder command = new StringBuilder();
        for (ActionType tip : tips) {
            command.append(tip.getActionID());
        }
        return command.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initData created the detector;
        // otherwise detection stops whenever the screen closes, with or without a result.
        if (mAliveDetector != null) {
            mAliveDetector.stopDetect();
        }
    }
}
