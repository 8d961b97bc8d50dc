/*
 * Checked exception that carries a numeric status code; the superclass message is the code as
 * decimal text, but getMessage returns the cause's message whenever a cause is attached.
 */
package com.uu.sdk.util.http;

public class ApiException extends Exception {

    private int code;

    public ApiException(int code) {
        super(code + "");
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        Throwable cause = getCause();
        if (cause == null) {
            return super.getMessage();
        }
        return cause.getMessage();
    }

    public ApiException(int code, Throwable e) {
        super(code + "", e);
        this.code = code;

    }
}
