/*
 * Stand-in for the Google sign-in API in this project. It builds the Intent for the stand-in
 * sign-in screen (SignInHubActivity) carrying the client's sign-in options, reads that screen's
 * result Intent ("id", "idToken", "email", "displayName"; a non-empty "id" means success,
 * otherwise "statusCode", default 12501 = cancelled) and keeps the signed-in account until
 * signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public class GoogleSignInApi {
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount signedInAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options != null) {
            intent.putExtra("serverClientId", options.getServerClientId());
            intent.putExtra("requestEmail", options.isEmailRequested());
            ArrayList<String> scopes = new ArrayList<>();
            for (Scope scope : options.getScopes()) {
                scopes.add(scope.toString());
            }
            intent.putStringArrayListExtra("scopes", scopes);
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("id"))) {
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("idToken"), data.getStringExtra("email"),
                    data.getStringExtra("displayName"));
            setSignedInAccount(account);
            return new GoogleSignInResult(account, new Status(0, null));
        }
        int code = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("statusCode", SIGN_IN_CANCELLED);
        return new GoogleSignInResult(null, new Status(code, null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        setSignedInAccount(null);
        return new PendingResult<>(new Status(0, null));
    }

    private static synchronized void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }
}
