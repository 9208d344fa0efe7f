/*
 * Carries one received chat message to event subscribers as a public field.
 */
package com.evdalin.qianshoulove.event;

import com.evdalin.qianshoulove.bean.ChatMsgBean;

public class ChatReceiveEvent {
    public ChatReceiveEvent(ChatMsgBean bean){
        this.bean=bean;
    }
    public ChatMsgBean bean;
}
