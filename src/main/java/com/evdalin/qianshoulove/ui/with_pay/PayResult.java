/*
 * Pulls resultStatus and result out of the raw Alipay result map; a missing key leaves its field
 * null.
 */
package com.evdalin.qianshoulove.ui.with_pay;

import java.util.Map;

/**
 * Reads the map returned by Alipay's PayTask.payV2.
 */
public class PayResult {
    private String resultStatus;//"9000" 为成功
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
