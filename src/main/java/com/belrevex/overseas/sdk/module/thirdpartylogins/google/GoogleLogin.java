/*
 * Google login: opens the Google sign-in screen, which logs in or binds with the server and
 * closes the screen that started it (ac).
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;

public class GoogleLogin extends ThirdPartyLoginInter {
    public static Activity ac;

    @Override
    public void doLogin(BaseActivity baseActivity) {
        ac = baseActivity;
        baseActivity.startActivity(new Intent(baseActivity, SignInActivity.class));
    }

    @Override
    public int getImageResId(Context context, int position) {
        return R.drawable.hl_login_google;
    }
}
