/*
 * Base class for the SDK's fragments. It captures the host activity on attach as a BaseActivity,
 * forwards add and remove fragment requests to it, and sends login results as local broadcasts.
 * Both onAttach overloads store the activity, so it is set whichever callback the platform
 * invokes. Login results stay in-process, using the LOGIN action that OverseaLoginImp's receiver
 * listens for.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.model.LoginInfo;

public abstract class BaseFragment extends Fragment {

    /**
     * Null until onAttach runs; every helper here dereferences it, so they must only be called
     * after attach.
     */
    protected BaseActivity mActivity;

    /**
     * 返回持有此Fragment的Activity.
     *
     * @return BaseActivity
     */

    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (BaseActivity) activity;
    }

    //添加拦Fragment作为当前Content显示.
    public void addFragment(BaseFragment fragment) {
        // A null fragment is ignored rather than forwarded.
        if (fragment != null) {
            mActivity.addFragment(fragment);
        }
    }

    public void addFragment(BaseFragment fragment, boolean isReplace) {
        if (fragment != null) {
            mActivity.addFragment(fragment, isReplace);
        }
    }

    //返回上一级Fragment.
    protected void removeFragment() {
        mActivity.removeFragment();
    }

    public String getPackageName() {
        return mActivity.getPackageName();

    }

    protected void sendLoginSuccessBroadcast(LoginInfo loginInfo) {
        sendLoginResultBroadcast(true, loginInfo, "");
    }

    protected void sendLoginFailBroadcast(String failMsg) {
        sendLoginResultBroadcast(false, null, failMsg);
    }

    /**
     * "loginResult" is always set; success adds the LoginInfo under "user", which the receiver
     * reads back with getSerializableExtra, and failure adds only "failMsg".
     */
    private void sendLoginResultBroadcast(boolean isSuccess, LoginInfo loginInfo, String failMsg) {
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
        intent.putExtra("loginResult", isSuccess);
        if (isSuccess) {
            intent.putExtra("user", loginInfo);
        } else {
            intent.putExtra("failMsg", failMsg);
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(getHoldingActivity()).sendBroadcast(intent);
    }

}
