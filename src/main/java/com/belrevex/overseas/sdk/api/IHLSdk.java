/*
 * The SDK as its login and pay modules see it.
 */
package com.belrevex.overseas.sdk.api;

import android.app.Activity;

public interface IHLSdk {
    void login(Activity activity);

    void logout(Activity activity);

    Activity getGameActivity();
}
