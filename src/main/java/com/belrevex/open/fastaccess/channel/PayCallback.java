/*
 * Result of a channel payment; success carries the game's callback info of that payment.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
    void onSuccess(String callbackInfo);

    void onFail(String msg);
}
