/*
 * Login results of the channel, delivered to the game.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {
    void onLoginSuccess(UserLoginResponse data);

    void onLoginFailed(String msg);

    void onLogout(Object... args);
}
