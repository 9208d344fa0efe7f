// Stand-in for the liveness check SDK (NetEase alive detection, a camera device and a service): runs a fixed action sequence and passes with a fresh token.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AliveDetector {
    private static final AliveDetector instance = new AliveDetector();
    private static final ActionType[] ACTIONS = {ActionType.ACTION_STRAIGHT_AHEAD, ActionType.ACTION_BLINK_EYES};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DetectedListener listener;

    public static AliveDetector getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void init(Context context, NISCameraPreview preview, String businessId) {
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    /**
     * No camera or server is used: two fixed actions are posted, then onPassed always arrives with
     * a random token, and onError and onOverTime never fire.
     */
    public void startDetect() {
        DetectedListener l = listener;
        handler.post(() -> l.onReady(true));
        handler.post(() -> l.onActionCommands(ACTIONS.clone()));
        for (ActionType action : ACTIONS) {
            handler.post(() -> l.onStateTipChanged(action, action.getActionTip()));
        }
        handler.post(() -> l.onPassed(true, UUID.randomUUID().toString()));
    }

    public void stopDetect() {
        handler.removeCallbacksAndMessages(null);
    }
}
