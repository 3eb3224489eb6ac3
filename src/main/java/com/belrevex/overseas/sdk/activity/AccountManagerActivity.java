/*
 * The account page: the current uid and its bound accounts, buttons that bind a Google, Facebook
 * or VK account to it, and a switch of account (a LOGOUT broadcast, after which the game logs in
 * again).
 */
package com.belrevex.overseas.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.fragment.LoginFragment;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.util.AccountManager;

import java.util.Map;

/**
 * Builds its page in code inside the base screen's id_content container instead of using
 * fragments.
 */
public class AccountManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // Read from the channel info singleton; with no login or no user, the page shows only the
        // bind buttons and the switch button.
        LoginInfo login = BelrevexChannelInfo.getInstance().getUserLoginInfo();
        if (login != null && login.getUser() != null) {
            TextView account = new TextView(this);
            account.setText(getString(R.string.hl_account_uid, login.getUser().getUid()));
            page.addView(account);
            // One line per bound account of this uid, each entry's key and value put into the
            // hl_account_bound text.
            for (Map.Entry<String, Object> bound : AccountManager.getBindInfo(login.getUser().getUid()).entrySet()) {
                TextView binding = new TextView(this);
                binding.setText(getString(R.string.hl_account_bound, bound.getKey(), bound.getValue()));
                page.addView(binding);
            }
        }
        // Reuses the login view's third-party buttons, so binding here offers the same Google,
        // Facebook and VK choices.
        LoginFragment.addThirdPartyButtons(this, page);
        Button switchAccount = new Button(this);
        switchAccount.setText(R.string.hl_account_switch);
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local broadcast reaches only receivers in this app; the screen closes at once,
                // and whoever registered for the LOGOUT action does the logout.
                LocalBroadcastManager.getInstance(AccountManagerActivity.this).sendBroadcast(new Intent("com.belrevex.overseas.sdk.receiver.local.LOGOUT"));
                finish();
            }
        });
        page.addView(switchAccount);
        ((FrameLayout) findViewById(R.id.id_content)).addView(page);
    }
}
