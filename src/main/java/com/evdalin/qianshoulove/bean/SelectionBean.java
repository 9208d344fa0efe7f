package com.evdalin.qianshoulove.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the selection page with a few of its users.
 */
public class SelectionBean {

    private String title;
    private String detail;
    private int type;//分类类型，传给二级页面
    /**
     * Starts as an empty list; SelectionFragment trims it to three users.
     */
    private List<UserInfoBean> handUserList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<UserInfoBean> getHandUserList() {
        return handUserList;
    }

    public void setHandUserList(List<UserInfoBean> handUserList) {
        this.handUserList = handUserList;
    }
}
