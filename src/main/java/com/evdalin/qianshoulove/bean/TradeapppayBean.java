package com.evdalin.qianshoulove.bean;

/**
 * Gson target of Alipay's result string. No member is read.
 */
public class TradeapppayBean {
}
