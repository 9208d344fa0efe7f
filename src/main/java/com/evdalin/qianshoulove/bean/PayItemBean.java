/*
 * Describes one recharge option as sent by the server, plus a local flag. isSelect is changed only
 * through setSelect, and the other fields are just carried to be read back.
 */
package com.evdalin.qianshoulove.bean;

/**
 * One recharge option (VIP months or a one-off fee).
 */
public class PayItemBean {

    private int id;
    private int coin;//月数
    /**
     * The price is kept as the server's String, so it is shown exactly as sent; any arithmetic on
     * it needs parsing first.
     */
    private String price;
    private String details;
    private String wxDeatils;
    /**
     * Client-side only: marks the option chosen in the list.
     */
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getWxDeatils() {
        return wxDeatils;
    }

    public void setWxDeatils(String wxDeatils) {
        this.wxDeatils = wxDeatils;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
