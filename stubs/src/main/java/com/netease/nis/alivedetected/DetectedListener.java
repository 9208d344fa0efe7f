// Stand-in for the liveness check SDK (NetEase alive detection): the detector's callbacks.
package com.netease.nis.alivedetected;

public interface DetectedListener {
    void onReady(boolean ready);

    void onActionCommands(ActionType[] actionTypes);

    void onStateTipChanged(ActionType actionType, String stateTip);

    void onPassed(boolean passed, String token);

    void onError(int code, String msg, String token);

    void onOverTime();
}
