/*
 * Read-only holder of a WeChat pay order; Gson fills the fields from the response, and only
 * getters are exposed.
 */
package com.evdalin.qianshoulove.bean;

/**
 * WeChat pay order returned by createOrderForWechat; its fields fill the PayReq.
 */
public class WeChatTradeBean {

    private String appid;
    private String sign;
    /**
     * Keeps the server's snake_case keys, because Gson matches field names exactly when no
     * annotation renames them.
     */
    private String prepay_id;
    private String nonce_str;
    private String timeStamp;
    private String partnerId;

    public String getAppid() {
        return appid;
    }

    public String getSign() {
        return sign;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPartnerId() {
        return partnerId;
    }
}
