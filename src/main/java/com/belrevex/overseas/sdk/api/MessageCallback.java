/*
 * A result with a type, a success flag and a message (captcha result JSON, init and exit results).
 */
package com.belrevex.overseas.sdk.api;

public interface MessageCallback {
    void process(int type, boolean isSuccess, String params);
}
