/*
 * VK login: VK signs in through the screen that started it, whose activity result comes back
 * here; the account then logs in or binds with the server (login type 4).
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

/**
 * Splits the VK flow in two: doLogin hands the starting screen to the VK library, and the static
 * onActivityResult must be called from that screen's own onActivityResult for the token to reach
 * the server. Unlike the Google and Facebook classes, it keeps no static screen reference and
 * opens no screen of its own.
 */
public class VKLogin extends ThirdPartyLoginInter {

    @Override
    public void doLogin(BaseActivity baseActivity) {
        VK.login(baseActivity);
    }

    @Override
    public int getImageResId(Context context, int position) {
        return R.drawable.hl_login_vk;
    }

    public static void loginOut() {
        VK.logout();
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                // Passes no context and an empty display name. The screen that received the result
                // goes in the slot where the Google flow passes GoogleLogin.ac.
                ThirdPartyLoginInter.loginOrBind(null, "vk", LoginTypeConstants.VK, token.getUserId(),
                        token.getAccessToken(), "", token.getEmail(), activity);
            }

            @Override
            public void onLoginFailed(int errorCode) {
                // The failure is only reported; nothing is closed here, so the starting screen
                // stays open.
                ThirdPartyLoginInter.reportInfo("vk", "error code " + errorCode, true);
            }
        });
    }
}
