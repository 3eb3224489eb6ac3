/*
 * The login view: a guest login and a button for each third-party login that the channel config
 * shows. The guest login forgets the stored login type and signs in through AutoLoginFragment.
 */
package com.belrevex.overseas.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.util.AccountManager;

public class LoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        Button guest = new Button(getActivity());
        guest.setText(R.string.hl_login_guest);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.clearLoginType();
                addFragment(new AutoLoginFragment(), true);
            }
        });
        view.addView(guest);
        addThirdPartyButtons((BaseActivity) getActivity(), view);
        return view;
    }

    /**
     * Adds a button with its icon for each third-party login that the channel config shows.
     */
    public static void addThirdPartyButtons(final BaseActivity activity, LinearLayout parent) {
        BelrevexChannelInfo info = BelrevexChannelInfo.getInstance();
        add(activity, parent, info.isShowGoogleLogin(), new GoogleLogin(), R.string.hl_login_google);
        add(activity, parent, info.isShowFBLogin(), new FacebookLogin(), R.string.hl_login_facebook);
        add(activity, parent, info.isShowVKLogin(), new VKLogin(), R.string.hl_login_vk);
    }

    private static void add(final BaseActivity activity, LinearLayout parent, boolean shown, final ThirdPartyLoginInter login, int name) {
        if (!shown) {
            return;
        }
        Button button = new Button(activity);
        button.setText(name);
        button.setCompoundDrawablesWithIntrinsicBounds(login.getImageResId(activity, parent.getChildCount()), 0, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login.doLogin(activity);
            }
        });
        parent.addView(button);
    }

    /**
     * Back on the login view: the login ends as failed.
     */
    public void cancelLogin() {
        sendLoginFailBroadcast("cancel");
    }
}
