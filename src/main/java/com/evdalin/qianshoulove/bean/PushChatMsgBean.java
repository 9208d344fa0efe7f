/*
 * Holds one chat message with its text, a declared length, a user id, a creation time and three
 * numeric codes, through plain getters and setters.
 */
package com.evdalin.qianshoulove.bean;

public class PushChatMsgBean {

    private Long createTime;
    /**
     * Not derived from content: setContent("hi") leaves this unchanged, so both must be set
     * together to stay in step.
     */
    private Integer contentLength;
    private Integer type;
    /**
     * Boxed Long, so it is null until set; unboxing a null here, as when comparing with a
     * primitive long, throws NullPointerException.
     */
    private Long userid;
    private Integer contentType;
    private Integer pushNextType;
    private String content;

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getContentLength() {
        return contentLength;
    }

    public void setContentLength(Integer contentLength) {
        this.contentLength = contentLength;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getPushNextType() {
        return pushNextType;
    }

    public void setPushNextType(Integer pushNextType) {
        this.pushNextType = pushNextType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
