/*
 * The SDK's login screen host. Mode 3 signs in again without a form (AutoLoginFragment), mode 0
 * shows the login view, mode 1 the account page.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.fragment.AutoLoginFragment;
import com.belrevex.overseas.sdk.fragment.LoginFragment;

public class BaseContentActivity extends BaseActivity {
    public static final int MODE_LOGIN = 0;
    public static final int MODE_ACCOUNT = 1;
    public static final int MODE_AUTO_LOGIN = 3;

    public static void start(Activity activity, int mode, Bundle extras) {
        Intent intent = new Intent(activity, BaseContentActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int mode = getIntent().getIntExtra("mode", MODE_LOGIN);
        if (mode == MODE_ACCOUNT) {
            startActivity(new Intent(this, AccountManagerActivity.class));
            finish();
        } else if (mode == MODE_AUTO_LOGIN) {
            addFragment(new AutoLoginFragment());
        } else {
            addFragment(new LoginFragment());
        }
    }

    /**
     * Back on the login view ends the login: the screen closes and the game hears that it failed.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getFragmentManager().findFragmentById(R.id.id_content);
        if (current instanceof LoginFragment) {
            ((LoginFragment) current).cancelLogin();
            finish();
            return;
        }
        super.onBackPressed();
    }
}
