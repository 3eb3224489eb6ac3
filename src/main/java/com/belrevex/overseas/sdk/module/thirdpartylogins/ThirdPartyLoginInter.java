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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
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
     * Facebook sign-in's. At the server's verify limit the captcha shows, and once it is solved the
     * account is sent again with its randStr and ticket, as the Facebook sign-in does. The sign-in
     * screen (if any) closes either way, the screen that started the login on success.
     */
    public static void loginOrBind(final Activity signInScreen, final String channel, final int loginType, String channelUid,
                                   String token, final String nickName, final String email, final Activity starter) {
        final BelrevexChannelInfo info = BelrevexChannelInfo.getInstance();
        final boolean bind = !info.isShowLoginView() && info.getUserLoginInfo() != null
                && !TextUtils.isEmpty(info.getUserLoginInfo().getUser().getAccessToken());
        final HashMap<String, String> data = new HashMap<>();
        data.put("channelUid", channelUid);
        data.put("sessionId", token);
        data.put("nickName", nickName);
        data.put("channel", channel);
        data.put("email", email != null ? email : "");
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
            public void onError(final BelrevexException e) {
                if (e.getCode() != BelrevexException.SECRET_VERIFY_LIMIT) {
                    failed(e);
                    return;
                }
                final ObserverOnNextAndErrorListener<User> retry = this;
                final TencentVerificationCode[] customDialog = new TencentVerificationCode[1];
                customDialog[0] = new TencentVerificationCode(signInScreen != null ? signInScreen : starter, new MessageCallback() {
                    @Override
                    public void process(int type, boolean isSuccess, String params) {
                        customDialog[0].dismiss();
                        JSONObject result = JSON.parseObject(params);
                        if (result.getIntValue("ret") != 0) {
                            failed(e);
                            return;
                        }
                        if (!TextUtils.isEmpty(result.getString("randstr"))) {
                            data.put("randStr", result.getString("randstr"));
                            data.put("ticket", result.getString("ticket"));
                        }
                        BelrevexHttpMethods.getInstance().bindChannelOrLogin(HLApplication.appContext, data, retry);
                    }
                });
                customDialog[0].setCanceledOnTouchOutside(false);
                customDialog[0].show();
            }

            private void failed(BelrevexException e) {
                reportInfo(channel, "Message:" + e.getMessage(), true);
                if (signInScreen != null) {
                    signInScreen.finish();
                }
            }
        };
        if (info.isShowLoginView()) {
            BelrevexHttpMethods.getInstance().channelLogin(HLApplication.appContext, channel, channelUid, token, listener);
        } else {
            BelrevexHttpMethods.getInstance().bindChannelOrLogin(HLApplication.appContext, data, listener);
        }
    }
}
