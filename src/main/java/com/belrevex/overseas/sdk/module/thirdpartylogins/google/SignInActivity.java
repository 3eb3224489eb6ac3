/*
 * Google sign-in screen: asks Google for the account (with an ID token for server_client_id), then
 * logs in or binds that account with the server (login type 1) and closes.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Has no view of its own: onCreate starts Google's sign-in screen at once, and onActivityResult
 * turns its answer into a failure report or a server login or bind. It passes GoogleLogin.ac along
 * as the screen that started the flow. On failure it finishes itself; on success it does not
 * finish here and hands itself to loginOrBind.
 */
public class SignInActivity extends Activity {
    /** The game server's OAuth client id that the ID token is issued for. */
    public static String server_client_id;
    private static final int RC_SIGN_IN = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // server_client_id must be set before this screen starts, since the options read it here.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(server_client_id).requestEmail().build();
        GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, options).build();
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, and the screen stays open.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A cancel or error is reported with Google's status code, and the screen closes without
        // any server call.
        if (!result.isSuccess()) {
            ThirdPartyLoginInter.reportInfo("google", "status " + result.getStatus().getStatusCode(), true);
            finish();
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        // GoogleLogin.ac holds whatever doLogin last stored, or null if doLogin never ran.
        ThirdPartyLoginInter.loginOrBind(this, "google", LoginTypeConstants.GOOGLE, account.getId(),
                account.getIdToken(), account.getDisplayName(), account.getEmail(), GoogleLogin.ac);
    }
}
