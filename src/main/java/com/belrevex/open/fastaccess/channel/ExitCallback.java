/*
 * Result of an exit request: the SDK confirmed the exit, or the game shows its own confirmation.
 */
package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {
    void onExitSuccess(String msg);

    void onCustomExit(String msg);
}
