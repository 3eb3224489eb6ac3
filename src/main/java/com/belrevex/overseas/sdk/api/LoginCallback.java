/*
 * Login results of the SDK; loginErrInfo reports a failed third-party login by channel.
 */
package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.User;

public interface LoginCallback {
    void onLoginSuccess(User user);

    void onLoginFailed(String msg);

    void onLogout();

    void loginErrInfo(String channel, String msg);
}
