/*
 * Holds six profile values, two of them integer status codes and four strings, with a getter and
 * setter each and no other logic.
 */
package com.evdalin.qianshoulove.bean;

public class UserWechatBean {

    /**
     * These six fields share names and types with fields in UserInfoBean but are stored
     * separately; nothing here copies between them, so a type change in one class leaves the other
     * unchanged.
     */
    private String userWechatid;//微信号
    private String userWechatidPhoto;//微信号图片
    /**
     * A primitive int, so it reads 0 when never set, which cannot be told apart from an explicit
     * 0.
     */
    private int wechatAuthenticationStatus;//认证微信状态
    private String videoCover;//个人介绍视频封面图
    private String userAuthenticationVideoUrl;//个人介绍视频
    private int videoAuthenticationStatus;//认证视频状态

    public String getUserWechatid() {
        return userWechatid;
    }

    public void setUserWechatid(String userWechatid) {
        this.userWechatid = userWechatid;
    }

    public String getUserWechatidPhoto() {
        return userWechatidPhoto;
    }

    public void setUserWechatidPhoto(String userWechatidPhoto) {
        this.userWechatidPhoto = userWechatidPhoto;
    }

    public int getWechatAuthenticationStatus() {
        return wechatAuthenticationStatus;
    }

    public void setWechatAuthenticationStatus(int wechatAuthenticationStatus) {
        this.wechatAuthenticationStatus = wechatAuthenticationStatus;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getUserAuthenticationVideoUrl() {
        return userAuthenticationVideoUrl;
    }

    public void setUserAuthenticationVideoUrl(String userAuthenticationVideoUrl) {
        this.userAuthenticationVideoUrl = userAuthenticationVideoUrl;
    }

    public int getVideoAuthenticationStatus() {
        return videoAuthenticationStatus;
    }

    public void setVideoAuthenticationStatus(int videoAuthenticationStatus) {
        this.videoAuthenticationStatus = videoAuthenticationStatus;
    }
}
