/*
 * The account page: the current uid and its bound accounts, buttons that bind a Google, Facebook
 * or VK account to it, and a switch of account (a LOGOUT broadcast, after which the game logs in
 * again).
 */
package com.belrevex.overseas.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class AccountManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        LoginInfo login = BelrevexChannelInfo.getInstance().getUserLoginInfo();
        if (login != null && login.getUser() != null) {
            TextView account = new TextView(this);
            account.setText("UID " + login.getUser().getUid() + "  " + AccountManager.getBindInfo(login.getUser().getUid()));
            page.addView(account);
        }
        LoginFragment.addThirdPartyButtons(this, page);
        Button switchAccount = new Button(this);
        switchAccount.setText("Switch account");
        switchAccount.setOnClickListener(v -> {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.belrevex.overseas.sdk.receiver.local.LOGOUT"));
            finish();
        });
        page.addView(switchAccount);
        ((FrameLayout) findViewById(R.id.id_content)).addView(page);
    }
}
