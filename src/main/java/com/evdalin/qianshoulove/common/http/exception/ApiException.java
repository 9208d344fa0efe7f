package com.evdalin.qianshoulove.common.http.exception;

/**
 * The one error type observers receive: a kind from ExceptionType, a user-facing message and,
 * for HTTP and server errors, a code.
 */
public class ApiException extends RuntimeException {
    private final int exceptionType;
    private final String code;
    private String msg;

    public ApiException(Throwable throwable, int exceptionType) {
        this(throwable, exceptionType, null);
    }

    public ApiException(Throwable throwable, int exceptionType, String code) {
        super(throwable);
        this.exceptionType = exceptionType;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public String getCode() {
        return code;
    }
}
