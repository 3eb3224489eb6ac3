/*
 * Defines what each third-party login channel must provide: a way to start a login from a
 * BaseActivity and an icon resource for each position. It also holds a shared static helper that
 * reports login failures. reportInfo can show a toast on the game activity, and it broadcasts a
 * local LOGIN_ERR intent carrying the channel and message.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.util.T;

/**
 * 描述：第三方登录模块接口
 */
public abstract class ThirdPartyLoginInter {
    /**
     * 描述：第三方登录调用
     */
    public abstract void doLogin(BaseActivity baseActivity);

    /**
     * 描述：获取第三方登录界面的图标
     */
    public abstract int getImageResId(Context context, int position);

    /**
     * 异常信息上报
     *
     * @param channel 渠道
     * @param msg     异常信息
     * @param isShow  是否显示
     */
    public static void reportInfo(String channel, String msg, boolean isShow) {
        // Without a game activity there is no context for the toast or the broadcast manager, so
        // the failure is dropped silently.
        if (HLSdk.instance == null || HLSdk.instance.getGameActivity() == null) {
            return;
        }
        if (isShow) {
            T.show(HLSdk.instance.getGameActivity(), (channel + "login error. " + msg), false);
        }
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN_ERR");
        // Here "loginResult" carries the channel name as a String, while the success broadcast in
        // the Facebook flow puts a boolean under the same key.
        intent.putExtra("loginResult", channel);
        intent.putExtra("failMsg", msg);
        LocalBroadcastManager.getInstance(HLSdk.instance.getGameActivity()).sendBroadcast(intent);
    }
}
