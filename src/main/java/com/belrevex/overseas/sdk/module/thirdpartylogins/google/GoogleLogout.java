/*
 * Signs the user out of Google sign-in through a lazily created singleton that builds a
 * GoogleApiClient and waits for it to connect. logOut builds sign-in options with an ID token
 * request for SignInActivity.server_client_id, email, and an extra scope when the optional game
 * module is present. It then connects and calls the game module's setAccount with null by
 * reflection. The actual signOut runs later in onConnected, which is why the class registers
 * itself as the connection callback.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Method;

public class GoogleLogout implements GoogleApiClient.ConnectionCallbacks {
    private static String TAG = "GoogleLogout";
    /**
     * Created on the first getInstance call; each logOut call on it disconnects and replaces
     * mGoogleApiClient.
     */
    private static GoogleLogout mGoogleLogout;
    private GoogleApiClient mGoogleApiClient;
    private GoogleLogout(){}
    public static GoogleLogout getInstance(){
        if(mGoogleLogout == null){
            mGoogleLogout = new GoogleLogout();
        }
        return mGoogleLogout;
    }

    public void logOut(final Context mContext){
        Log.i(TAG, "mGoogleApiClient.logOut()");
        //通过 GoogleSignInOptions 来设置登录事件,使用默认参数
        final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(SignInActivity.server_client_id)
                .requestEmail();

        // The extra scope is added only if GameUtil.setAccount(GoogleSignInAccount) can be found;
        // builds without that module just log and skip it.
        if (BelrevexChannelInfo.getInstance().isUseGoogleGame()) {
            try {
                Class.forName("com.belrevex.overseas.sdk.google.game.GameUtil")
                        .getMethod("setAccount", GoogleSignInAccount.class);
                builder.requestScopes(GoogleSignInOptions.zau);
            } catch (Exception e) {
                LogUtil.print("无 google Game 模块");
            }
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, builder.build())
                .addConnectionCallbacks(this)
                .build();
        // connect() returns before the connection is made, so sign-out cannot happen here and
        // waits for onConnected.
        mGoogleApiClient.connect();
        try {
            Method m = Class
                    .forName("com.belrevex.overseas.sdk.google.game.GameUtil")
                    .getMethod("setAccount", GoogleSignInAccount.class);
            // Calls the static setAccount with a null account. Any failure, including a missing
            // class, is only logged.
            m.invoke(null, (Object) null);
        } catch (Throwable e) {
            LogUtil.print("无 google Game 模块");
        }
    }
    @Override
    public void onConnected(Bundle bundle) {
        // Connection is checked again before signOut; the result callback only logs the returned
        // status.
        if (mGoogleApiClient.isConnected()) {
            Log.i(TAG, "mGoogleApiClient.isConnected()");
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Log.i(TAG, "status.isSuccess()==" + status.isSuccess());
                    Log.i(TAG, "status.getStatusMessage()==" + status.getStatusMessage());
                    Log.i(TAG, "status.getStatus()==" + status.getStatus());
                    Log.i(TAG, "status.getStatusCode()==" + status.getStatusCode());
                    Log.i(TAG, "status==" + status.toString());
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
