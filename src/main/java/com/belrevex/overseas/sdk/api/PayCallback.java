/*
 * Result of a payment.
 */
package com.belrevex.overseas.sdk.api;

public interface PayCallback {
    void onSuccess();

    void onFail(String msg);
}
