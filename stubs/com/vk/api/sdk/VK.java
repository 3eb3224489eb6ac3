/*
 * Stand-in for the VK SDK entry point in this project. login opens the stand-in VK screen for
 * AUTH_REQUEST_CODE; onActivityResult turns that screen's result (RESULT_OK with "user_id" and
 * "access_token", optional "email" = success; else failure with "error_code", default
 * AUTH_CANCELED) into the callback. logout has nothing to forget.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

public final class VK {
    public static final int AUTH_REQUEST_CODE = 282;

    private VK() {
    }

    public static void login(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VKAuthActivity.class), AUTH_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        String accessToken = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)) {
            callback.onLogin(new VKAccessToken(userId, accessToken, data.getStringExtra("email")));
        } else {
            int errorCode = data == null ? VKAuthCallback.AUTH_CANCELED
                    : data.getIntExtra("error_code", VKAuthCallback.AUTH_CANCELED);
            callback.onLoginFailed(errorCode);
        }
        return true;
    }

    public static void logout() {
    }
}
