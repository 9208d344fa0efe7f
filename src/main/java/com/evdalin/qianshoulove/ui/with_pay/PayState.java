/*
 * String constants naming a payment channel and its outcome, paired in the EventBean objects that
 * PayUtil posts.
 */
package com.evdalin.qianshoulove.ui.with_pay;

public class PayState {

    public static final String ALIPAY_RECHARGE="alipay_recharge";//支付宝充值
    public static final String WECHAT_RECHARGE="wechat_recharge";//微信充值

    public static final String PAY_SUCCESS = "success";//成功
    public static final String PAY_CANCEL = "cancel";//取消
    public static final String PAY_FAILURE = "failure";//失败

}
