/*
 * Reply of an asynchronous HTTP call: type 1 carries the body, any other type a failure message.
 */
package com.belrevex.open.fastaccess.channel.util;

public interface AsyncHttpResponse {
    void getMsg(int type, String msg);
}
