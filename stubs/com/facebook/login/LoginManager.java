/*
 * Stand-in for the Facebook login manager in this project. logInWithReadPermissions opens the
 * stand-in Facebook screen for request code 64206; its result (RESULT_OK with "user_id",
 * "token", "name", "email" = success; "error" [+ "error_type" = "authorization"] = failure;
 * anything else = cancel) reaches the registered callback through the CallbackManager.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> deliver(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions argument is ignored in this stub, unlike the real LoginManager, which
        // sends the requested read permissions with the login request it starts.
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the access token is cleared in this stub, while the real logOut also clears the
        // current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("user_id"))) {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"),
                    data.getStringExtra("name"), data.getStringExtra("email"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else if (data != null && data.hasExtra("error")) {
            String message = data.getStringExtra("error");
            if ("authorization".equals(data.getStringExtra("error_type"))) {
                callback.onError(new FacebookAuthorizationException(message));
            } else {
                callback.onError(new FacebookException(message));
            }
        } else {
            callback.onCancel();
        }
    }
}
