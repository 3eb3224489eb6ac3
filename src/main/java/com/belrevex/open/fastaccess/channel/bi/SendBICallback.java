/*
 * Result of a BI report: the server's reply.
 */
package com.belrevex.open.fastaccess.channel.bi;

public interface SendBICallback {
    void onResult(String param);
}
