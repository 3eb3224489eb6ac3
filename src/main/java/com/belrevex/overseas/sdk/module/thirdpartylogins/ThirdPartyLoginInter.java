/*
 * Defines what each third-party login channel must provide: a way to start a login from a
 * BaseActivity and an icon resource for each position. It also holds a shared static helper that
 * reports login failures. reportInfo can show a toast on the game activity, and it broadcasts a
 * local LOGIN_ERR intent carrying the channel and message.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.T;

import java.util.HashMap;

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

    /**
     * Logs in with a third-party account, or, when the login view is hidden and a user is logged
     * in, binds the account to that user; the result goes out as a LOGIN or BIND broadcast like the
     * Facebook sign-in's. The sign-in screen (if any) closes either way, the screen that started
     * the login on success.
     */
    public static void loginOrBind(final Activity signInScreen, final String channel, final int loginType, String channelUid,
                                   String token, final String nickName, final String email, final Activity starter) {
        final BelrevexChannelInfo info = BelrevexChannelInfo.getInstance();
        final boolean bind = !info.isShowLoginView() && info.getUserLoginInfo() != null
                && !TextUtils.isEmpty(info.getUserLoginInfo().getUser().getAccessToken());
        ObserverOnNextAndErrorListener<User> listener = new ObserverOnNextAndErrorListener<User>() {
            @Override
            public void onNext(User user) {
                if (!TextUtils.isEmpty(nickName)) {
                    user.setNikeName(nickName);
                }
                Intent intent = new Intent(bind ? "com.belrevex.overseas.sdk.receiver.local.BIND"
                        : "com.belrevex.overseas.sdk.receiver.local.LOGIN");
                intent.putExtra("loginResult", true);
                intent.putExtra("user", new LoginInfo(user, loginType, ""));
                intent.putExtra("BIND_CHANNEL", channel);
                intent.putExtra("BIND_SHOW", !TextUtils.isEmpty(email) ? email : nickName);
                LocalBroadcastManager.getInstance(HLApplication.appContext).sendBroadcast(intent);
                if (signInScreen != null) {
                    signInScreen.finish();
                }
                if (starter != null) {
                    starter.finish();
                }
            }

            @Override
            public void onError(BelrevexException e) {
                reportInfo(channel, "Message:" + e.getMessage(), true);
                if (signInScreen != null) {
                    signInScreen.finish();
                }
            }
        };
        if (info.isShowLoginView()) {
            BelrevexHttpMethods.getInstance().channelLogin(HLApplication.appContext, channel, channelUid, token, listener);
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put("channelUid", channelUid);
            data.put("sessionId", token);
            data.put("nickName", nickName);
            data.put("channel", channel);
            data.put("email", email != null ? email : "");
            BelrevexHttpMethods.getInstance().bindChannelOrLogin(HLApplication.appContext, data, listener);
        }
    }
}
