/*
 * Result of a Facebook share.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface FacebookShareCallback {
    void onSuccess(String rawResult);

    void onCancel();

    void onError(String msg);
}
