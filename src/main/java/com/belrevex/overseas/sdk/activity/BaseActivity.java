/*
 * Base of the SDK's screens: a plain Activity whose content is the id_content container that
 * holds the screen's fragments. Activity results reach the VK login, which signs in through the
 * screen that started it.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.fragment.BaseFragment;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.util.UISwitchUtil;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UISwitchUtil.apply(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.id_content);
        setContentView(content);
    }

    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, false);
    }

    /**
     * The screen's first fragment is not put on the back stack, so Back on it closes the screen.
     */
    public void addFragment(BaseFragment fragment, boolean isReplace) {
        boolean first = getFragmentManager().findFragmentById(R.id.id_content) == null;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (isReplace) {
            transaction.replace(R.id.id_content, fragment);
        } else {
            transaction.add(R.id.id_content, fragment);
        }
        if (!first) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Goes back to the previous fragment; the first one closes the screen.
     */
    public void removeFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VKLogin.onActivityResult(this, requestCode, resultCode, data);
    }
}
