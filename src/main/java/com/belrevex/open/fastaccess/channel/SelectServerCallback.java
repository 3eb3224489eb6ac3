/*
 * Result of a server selection, failure with the server's code and description.
 */
package com.belrevex.open.fastaccess.channel;

public interface SelectServerCallback {
    void onSuccess();

    void onFail(String code, String desc);
}
