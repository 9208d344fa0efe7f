/*
 * Groups a pair of user ids, a nested UserInfoBean, an unread count, a last-content string, two
 * timestamps and a few integer codes into one record. Every field is boxed or a reference, so each
 * starts as null.
 */
package com.evdalin.qianshoulove.bean;

public class RecentlyPersonBean {

    /**
     * Holds a whole UserInfoBean; the getter returns the same instance, so changes made to it are
     * seen by every holder of this bean.
     */
    private UserInfoBean backOtherHandUser;
    private Long createTime;
    /**
     * Integer here while UserInfoBean.userid is a primitive long; compare with equals or after
     * null checks, since == on two Integer objects compares references, e.g. two boxed 200s can
     * differ while two boxed 100s match through the small-value cache.
     */
    private Integer fromUserId;
    private Integer bulidChannels;
    private Integer unreadMessageNumber;
    private Long updateTime;
    private Integer id;
    private Integer relationshipTypes;
    private Integer toUserId;
    private String lastcontent;

    public UserInfoBean getBackOtherHandUser() {
        return backOtherHandUser;
    }

    public void setBackOtherHandUser(UserInfoBean backOtherHandUser) {
        this.backOtherHandUser = backOtherHandUser;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Integer fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Integer getBulidChannels() {
        return bulidChannels;
    }

    public void setBulidChannels(Integer bulidChannels) {
        this.bulidChannels = bulidChannels;
    }

    public Integer getUnreadMessageNumber() {
        return unreadMessageNumber;
    }

    public void setUnreadMessageNumber(Integer unreadMessageNumber) {
        this.unreadMessageNumber = unreadMessageNumber;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRelationshipTypes() {
        return relationshipTypes;
    }

    public void setRelationshipTypes(Integer relationshipTypes) {
        this.relationshipTypes = relationshipTypes;
    }

    public Integer getToUserId() {
        return toUserId;
    }

    public void setToUserId(Integer toUserId) {
        this.toUserId = toUserId;
    }

    public String getLastcontent() {
        return lastcontent;
    }

    public void setLastcontent(String lastcontent) {
        this.lastcontent = lastcontent;
    }
}
