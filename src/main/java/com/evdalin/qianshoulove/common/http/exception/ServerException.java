package com.evdalin.qianshoulove.common.http.exception;

/**
 * A response the server marked as failed, with its status code and tips text.
 */
public class ServerException extends RuntimeException {
    private final String code;
    private final String content;

    public ServerException(String code, String content) {
        super(content);
        this.code = code;
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
