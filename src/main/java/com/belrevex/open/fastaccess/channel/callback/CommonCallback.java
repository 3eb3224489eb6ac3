/*
 * Result of a special function: its code, success, and what it returned.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface CommonCallback {
    void process(int functionCode, boolean isSuccess, Object... objects);
}
