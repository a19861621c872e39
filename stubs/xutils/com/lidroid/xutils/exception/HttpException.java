/*
 * Stand-in for the xUtils 2 HTTP module, which no package registry here serves: only the members
 * that the SDK calls, written from its calls. See HttpUtils.
 */
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status code, or 0 when no answer came. */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.toString(), cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
