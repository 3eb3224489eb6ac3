/*
 * Stand-in for the Google sign-in screen in this project: a plain screen saying so. It returns
 * whatever result the person (or a test) sets; see GoogleSignInApi for the result extras.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Google sign-in stand-in");
        setContentView(text);
    }
}
