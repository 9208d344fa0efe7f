/*
 * Generic envelope for every server reply. isSuccess checks status against
 * ServiceErrorCode.SUCCESS, and data holds the typed payload.
 */
package com.evdalin.qianshoulove.common.http.request;

import com.evdalin.qianshoulove.common.http.api.ServiceErrorCode;

/**
 * The server's envelope: {"status": "...", "tips": "...", "data": ...}.
 */
public class HttpResponse<T> {
    private String status;
    private String tips;
    private T data;

    public boolean isSuccess() {
        // Calling equals on the constant makes a missing status read as failure instead of
        // throwing.
        return ServiceErrorCode.SUCCESS.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getTips() {
        return tips;
    }

    public T getData() {
        return data;
    }
}
