/*
 * The login module: login screens, logout, account page and the lifecycle it follows.
 */
package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface OverseaLogin {
    void init(IHLSdk sdk, Activity activity, LoginCallback loginCallback);

    void accountManage();

    void login(Activity activity);

    void logout(Activity activity);

    void onPause(Context context);

    void onResume(Context context);

    void onConfigurationChanged(Context context, Configuration config);

    void onDestroy(Context context);
}
