/*
 * Holds server result codes as string constants; NEGATIVE_TEN_RESULT_CODE is matched against
 * ApiException codes.
 */
package com.evdalin.qianshoulove.common.http.api;

public class ServiceErrorCode {
    public static final String SUCCESS = "1001";
    public static final String NEGATIVE_TEN_RESULT_CODE = "-10";
}
