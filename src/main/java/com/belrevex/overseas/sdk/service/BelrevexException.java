/*
 * A failed server call: the server's error code and message, or -1 with the local cause.
 */
package com.belrevex.overseas.sdk.service;

public class BelrevexException extends Exception {
    /** The server wants a captcha before it takes more logins from this device. */
    public static final int SECRET_VERIFY_LIMIT = 1001;
    /** The server could not validate the third-party login token. */
    public static final int CHANNEL_LOGIN_VALIDATE_FAILED = 1002;

    private final int code;

    public BelrevexException(int code, String message) {
        super(message);
        this.code = code;
    }

    public BelrevexException(int code, Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BelrevexException{code=" + code + ", message=" + getMessage() + "}";
    }
}
