/*
 * Stand-in for the Google sign-in API in this project. It builds the Intent for the stand-in
 * sign-in screen (SignInHubActivity) and reads that screen's result Intent ("id", "idToken",
 * "email", "displayName"; a non-empty "id" means success, otherwise "statusCode", default
 * 12501 = cancelled). signOut always succeeds.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final int SIGN_IN_CANCELLED = 12501;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("id"))) {
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("idToken"), data.getStringExtra("email"),
                    data.getStringExtra("displayName"));
            return new GoogleSignInResult(account, new Status(0, null));
        }
        int code = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("statusCode", SIGN_IN_CANCELLED);
        return new GoogleSignInResult(null, new Status(code, null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0, null));
    }
}
