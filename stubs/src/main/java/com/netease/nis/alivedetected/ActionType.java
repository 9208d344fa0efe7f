// Stand-in for the liveness check SDK (NetEase alive detection): the actions asked of the user, and the end states.
package com.netease.nis.alivedetected;

public enum ActionType {
    ACTION_STRAIGHT_AHEAD("0", "请正视摄像头"),
    ACTION_TURN_HEAD_TO_LEFT("1", "请向左转头"),
    ACTION_TURN_HEAD_TO_RIGHT("2", "请向右转头"),
    ACTION_OPEN_MOUTH("3", "请张嘴"),
    ACTION_BLINK_EYES("4", "请眨眼"),
    ACTION_ERROR("-1", "检测出错"),
    ACTION_PASSED("5", "检测通过");

    private final String actionID;
    private final String actionTip;

    ActionType(String actionID, String actionTip) {
        this.actionID = actionID;
        this.actionTip = actionTip;
    }

    public String getActionID() {
        return actionID;
    }

    public String getActionTip() {
        return actionTip;
    }
}
