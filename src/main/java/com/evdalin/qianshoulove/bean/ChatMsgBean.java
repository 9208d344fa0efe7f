/*
 * Holds one chat message's fields for the chat list. getItemType compares the sender id with the
 * signed-in user's id from UserInfoHelper to choose the view type, so the same bean class serves
 * both outgoing and incoming rows.
 */
package com.evdalin.qianshoulove.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evdalin.qianshoulove.common.UserInfoHelper;

/**
 * One chat message, from the server or built locally after sending.
 */
public class ChatMsgBean implements MultiItemEntity {

    private String content;
    private int contentLength;
    private int contentType;
    /**
     * A boxed Long, compared with equals in getItemType; a null fromUserId never equals the user's
     * id, so such a message gets type 1.
     */
    private Long fromUserId;
    private int toUserId;
    private long createTime;//毫秒

    /**
     * 0 for a message sent by the signed-in user (right side), 1 for the other user's (left side).
     */
    @Override
    public int getItemType() {
        // equals is needed rather than ==, because two boxed Long values above the small cached
        // range are different objects; ids 100000 and 100000 compared with == would give 1.
        // getUserId must not be null here.
        return UserInfoHelper.getInstance().getUserId().equals(fromUserId) ? 0 : 1;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
