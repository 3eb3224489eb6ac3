/*
 * Coordinates the SDK's login lifecycle through one process-wide instance. It opens login screens,
 * signs out of Belrevex and third-party accounts, forwards lifecycle events to the floating window,
 * and turns local broadcasts into LoginCallback calls. The constructor registers LocalReceiver for
 * the LOGIN_ERR, LOGIN, LOGOUT and BIND actions, and onDestroy unregisters it and drops the
 * instance, so the next init builds one for the new host activity. login sets
 * isLogining, and a LOGIN broadcast is accepted only while that flag holds; an accepted success is
 * stored in BelrevexChannelInfo and AccountManager. A bind conflict can store switchUserInfo and
 * trigger a logout, and the next login call then broadcasts that info instead of opening a screen.
 */
package com.belrevex.overseas.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.AccountManagerActivity;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.OverseaLogin;
import com.belrevex.overseas.sdk.floatwindow.MyWindowManager;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogout;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Map;
import java.util.TreeMap;

public class OverseaLoginImp implements OverseaLogin {
    //是否已经在登入了
    private boolean isLogining = false;

    private final IHLSdk sdk;

    private final Activity activity;

    /**
     * The single instance; the activity and sdk its first getInstance call supplies are kept until
     * onDestroy drops it.
     */
    private static OverseaLoginImp imp;

    /**
     * Assigned only in init; the LOGIN, logout and failure paths call it without a null check, so
     * init must run first.
     */
    private LoginCallback loginCallback;

    private OverseaLoginImp(Activity activity, IHLSdk sdk) {
        this.sdk = sdk;
        this.activity = activity;
        //广播本地接收器
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGIN_ERR");
        intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGIN");
        intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.LOGOUT");
        intentFilter.addAction("com.belrevex.overseas.sdk.receiver.local.BIND");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }


    /**
     * Creates the instance lazily; arguments passed to later calls are ignored.
     */
    public static OverseaLogin getInstance(Activity activity, IHLSdk sdk) {
        if (imp == null) {
            imp = new OverseaLoginImp(activity, sdk);
        }
        return imp;
    }

    /**
     * 登入购买切换展示UI类型
     *
     * @param hlSdk
     * @param activity
     * @param loginCallback
     */
    @Override
    public void init(IHLSdk hlSdk, Activity activity, LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        // The UI type comes from channel info; the hlSdk argument is not used.
        int uitype = BelrevexChannelInfo.getInstance().getUitype();
        UISwitchUtil.setUiType(uitype, activity);
    }


    /**
     * @Description 如果没有登入-就保持跟登入一样
     */
    @Override
    public void accountManage() {
        // With no login info, or a user that is not logged in, account management behaves like
        // login; otherwise it opens BaseContentActivity in mode 1 or AccountManagerActivity,
        // depending on isShowLoginView.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() == null ||
                !BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()) {
            sdk.login(activity);
        } else {
            if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
                BaseContentActivity.start(activity, BaseContentActivity.MODE_ACCOUNT, null);
            } else {
                Intent intent = new Intent(activity, AccountManagerActivity.class);
                activity.startActivity(intent);
            }
        }
    }


    @Override
    public void login(Activity activity) {
        // The flag is set before any screen opens, so the LOGIN broadcast that screen produces is
        // accepted.
        isLogining = true;
        if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
            // Mode 0 when the login view is configured; otherwise mode 3, unless a switch is
            // pending.
            BaseContentActivity.start(activity, BaseContentActivity.MODE_LOGIN, null);
        } else {
            // A switch stored by the BIND dialog is sent as a successful login right away; the
            // receiver accepts it because isLogining was just set, and the field is cleared so it
            // is used once.
            if (switchUserInfo != null) {
                //通知登录成功
                Intent loginIntent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
                loginIntent.putExtra("loginResult", true);
                loginIntent.putExtra("user", switchUserInfo);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(loginIntent);
                switchUserInfo = null;
                return;
            }
            BaseContentActivity.start(activity, BaseContentActivity.MODE_AUTO_LOGIN, null);
        }
    }


    /**
     * @Description 登出后切换账户情况
     */
    private LoginInfo switchUserInfo;

    @Override
    public void logout(Activity activity) {
        // Signs out only of the provider behind the current login, then clears the login info from
        // BelrevexChannelInfo.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() != null) {
            int loginType = BelrevexChannelInfo.getInstance().getUserLoginInfo().getLoginType();
            LogUtil.print("logout:  loginType=" + loginType);
            if (LoginTypeConstants.isGoogleLogin(loginType)) {
                if (activity != null) {
                    GoogleLogout.getInstance().logOut(activity);//谷歌登录账号登出
                }
            } else if (LoginTypeConstants.isFacebookLogin(loginType)) {
                FacebookLogin.disconnectFromFacebook();//退出facebook账号
            } else if (LoginTypeConstants.isVKLogin(loginType)) {
                VKLogin.loginOut();
            }
            BelrevexChannelInfo.getInstance().setUserLoginInfo(null);
        }

        //关闭浮窗口等
        if (BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onLogout();
        }
        // Clears the stored type that AutoLoginFragment reads when choosing its login path.
        AccountManager.clearLoginType();
        if (activity != null) {
            // CookieSyncManager is initialised before CookieManager is used, which older Android
            // versions need; with a null activity this step is skipped.
            CookieSyncManager.createInstance(activity.getApplicationContext());
        }
        CookieManager.getInstance().removeAllCookie();//移除所有cookie
        // The callback fires after local state and cookies are cleared.
        loginCallback.onLogout();

        // Then every provider enabled for the channel is signed out, whatever the login type, so
        // one provider may be signed out twice; any exception is printed and swallowed.
        try {
            if (BelrevexChannelInfo.getInstance().isShowGoogleLogin()) {//登出谷歌账号
                GoogleLogout.getInstance().logOut(activity);//谷歌登录账号登出
            }

            if (BelrevexChannelInfo.getInstance().isShowFBLogin()) {//登出facebook账户
                FacebookLogin.disconnectFromFacebook();//退出facebook账号
            }

            if (BelrevexChannelInfo.getInstance().isShowVKLogin()) {
                //登出VK账号
                VKLogin.loginOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 生命周期  外部必须调用
     */
    @Override
    public void onPause(Context context) {
        // Lifecycle events reach the floating window only when it is enabled and shown.
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow()
                && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onPause();
        }
        // A login screen covering the game keeps the flag; the next resume posts the clear again.
        HLApplication.handel.removeCallbacks(clearLogining);
    }

    private final Runnable clearLogining = new Runnable() {
        @Override
        public void run() {
            isLogining = false;
        }
    };

    @Override
    public void onResume(Context context) {
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow()
                && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onResume();
        }
        // Clears the login flag 1500 ms after resuming unless the game pauses first, so backing out
        // of a login screen does not leave it set; a LOGIN broadcast that arrives later is ignored.
        if (isLogining) {
            HLApplication.handel.postDelayed(clearLogining, 1500);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration config) {
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow()
                && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onConfigurationChanged(context, config);
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow()
                && BelrevexChannelInfo.getInstance().isClientShow()) {
            MyWindowManager.onDestroy();
        }
        /**
         * 销毁广播
         */
        if (localBroadcastManager != null) {
            // Unregisters the receiver registered in the constructor; broadcasts sent after this
            // no longer reach it.
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        imp = null;
    }

    ///////////////////////////本地广播Start/////////////////////////

    /**
     * @Description 广播
     */
    private LocalReceiver localReceiver;

    public LocalBroadcastManager localBroadcastManager;

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.print("onReceive：" + intent);
            final String action = intent.getAction();
            String failMsg = intent.getStringExtra("failMsg");
            // LOGIN_ERR is forwarded whatever the state of isLogining, and its "loginResult" extra
            // is read as a String here, not as the boolean used by LOGIN.
            if ("com.belrevex.overseas.sdk.receiver.local.LOGIN_ERR".equals(action)) {
                if (loginCallback != null) {
                    String type = intent.getStringExtra("loginResult");
                    loginCallback.loginErrInfo(type, failMsg);
                }
                return;
            }

            //登录account
            else if ("com.belrevex.overseas.sdk.receiver.local.LOGIN".equals(action)) {
                // Stale results are dropped, and the flag is cleared at once so a duplicate
                // broadcast is ignored.
                if (!isLogining) {
                    return;
                }
                isLogining = false;
                boolean loginResult = intent.getBooleanExtra("loginResult", false);
                if (loginResult) {
                    final LoginInfo loginInfo = (LoginInfo) intent.getSerializableExtra("user");

                    // A success without a LoginInfo ends silently: no callback, and the flag stays
                    // cleared.
                    if (null == loginInfo) {
                        return;
                    }
                    //设置User
                    BelrevexHttpMethods.getInstance().setUser(loginInfo.getUser());
                    BelrevexChannelInfo.getInstance().setUserLoginInfo(loginInfo);
                    //用来做统计等
                    final User loginUser = loginInfo.getUser();

                    // Belrevex logins overwrite the stored uid, account, password and type; other
                    // logins store only the type.
                    if (LoginTypeConstants.isBelrevexLogin(loginInfo.getLoginType())) {

                        //每次都覆盖更新
                        AccountManager.storeAccount(loginUser.getUid(),
                                loginInfo.getCurAccount(), loginInfo.getPassword(),
                                loginInfo.getLoginType());
                    } else {
                        AccountManager.storeLoginType(loginInfo.getLoginType());
                    }

                    /**
                     * 展示悬浮窗
                     */
                    if (BelrevexChannelInfo.getInstance().isShowFloatWindow()) {
                        // The client-show flag is set before the window is created, which is what
                        // the lifecycle forwarding above checks.
                        BelrevexChannelInfo.getInstance().setClientShow(true);
                        MyWindowManager.init(activity);
                    }
                    /**
                     * 上传定制化信息
                     */
                    if (AppsFlyerReflectUtil.getInstance() != null && loginUser != null) {
                        AppsFlyerReflectUtil.getInstance().setCustomerUid("" + loginUser.getUid());
                    }
                    // The game callback runs after storage and AppsFlyer, but before the login
                    // event is reported.
                    loginCallback.onLoginSuccess(loginUser);
                    //上报登录事件
                    if (HLSdk.userExtReporter != null && loginUser != null) {
                        // TreeMap keeps the keys sorted, so "method" comes before "uid".
                        TreeMap<String, String> map = new TreeMap<>();
                        map.put("uid", "" + loginUser.getUid());
                        map.put("method", loginUser.getChannel());
                        HLSdk.userExtReporter.report("login", map);
                    }

                } else {
                    // A failed login clears the stored type, so a stale type is not used for auto
                    // login next time.
                    AccountManager.clearLoginType();
                    loginCallback.onLoginFailed(failMsg);
                }
            }


            //手动登出
            else if ("com.belrevex.overseas.sdk.receiver.local.LOGOUT".equals(action)) {
                // LOGOUT goes through sdk.logout; the BIND dialog uses this route to begin an
                // account switch.
                sdk.logout(activity);
            } else if ("com.belrevex.overseas.sdk.receiver.local.BIND".equals(action)) {

                final LoginInfo bindInfo = (LoginInfo) intent.getSerializableExtra("user");
                // A BIND broadcast without a LoginInfo or a bind tag is ignored.
                if (null == bindInfo) return;
                Integer bindChannelTag = bindInfo.getBindChannelTag();
                if (null == bindChannelTag) return;
                final String bindChannel = intent.getStringExtra("BIND_CHANNEL");
                final String bindChannelShowName = intent.getStringExtra("BIND_SHOW");
                String msg = null;
                // Tags 1, 2 and 3 fall through on purpose: each case fills msg only if it is still
                // empty, and all three reach one dialog; tag 1 keeps the "binded" text, tag 2 the
                // "uid used" text. Tag 0 shows a toast, and any other tag does nothing.
                switch (bindChannelTag) {
                    case 1:
                        msg = activity.getString(R.string.hl_bind_channel_binded, bindChannel);
                    case 2:
                        if (TextUtils.isEmpty(msg)) {
                            msg = activity.getString(R.string.hl_bind_channel_uid_used, bindChannel);
                        }
                    case 3:
                        if (TextUtils.isEmpty(msg)) {
                            msg = activity.getString(R.string.hl_bind_channel_uid_new, bindChannel);
                        }
                        AlertDialog bindDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                                .setMessage(msg)
                                .setPositiveButton(R.string.hl_dialog_exit_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //切换登录
                                        switchUserInfo = bindInfo;
                                        Intent loginIntent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGOUT");
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(loginIntent);

                                        //绑定渠道与游戏账号
                                        if (bindInfo.getUser() != null) {
                                            // Records the channel against the bound account's uid
                                            // only when the bind result carries a user.
                                            AccountManager.saveBindInfo(activity, bindInfo.getUser().getUid(),
                                                    bindChannel, bindChannelShowName);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.hl_dialog_exit_close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining signs out of the provider just used to bind,
                                        // so the current account stays active.
                                        dialog.dismiss();

                                        if ("google".equals(bindChannel)) {
                                            GoogleLogout.getInstance().logOut(activity);
                                        } else if ("facebook".equals(bindChannel)) {
                                            FacebookLogin.disconnectFromFacebook();//退出facebook账号
                                        } else if ("vk".equals(bindChannel)) {
                                            VKLogin.loginOut();
                                        }
                                    }
                                })
                                .create();
                        bindDialog.show();
                        // The full-screen adjustment is applied only after show.
                        Util.setDialogFullScreen(bindDialog);
                        break;
                    // Success merges bind data only when the current user is logged in and the
                    // bind result has extend info.
                    case 0:
                        Toast.makeText(context, activity.getString(R.string.hl_bind_channel_success, bindChannel), Toast.LENGTH_SHORT).show();
                        LoginInfo userLoginInfo = BelrevexChannelInfo.getInstance().getUserLoginInfo();
                        if (userLoginInfo != null && userLoginInfo.getUser() != null && userLoginInfo.getUser().isLoginedUser()
                                && bindInfo.getUser() != null && bindInfo.getUser().getExtendInfo() != null) {
                            Map<String, Object> extendInfoMap = userLoginInfo.getUser().getExtendInfo();
                            // If the current user has no extend map, the bind user's map object is
                            // taken as it is; otherwise only "tripartiteBindInfo" is copied into
                            // the existing map.
                            if (extendInfoMap == null) {
                                extendInfoMap = bindInfo.getUser().getExtendInfo();
                            } else {
                                extendInfoMap.put("tripartiteBindInfo",
                                        (String) bindInfo.getUser().getExtendInfo().get("tripartiteBindInfo"));
                            }
                            userLoginInfo.getUser().setExtendInfo(extendInfoMap);
                            // The binding is saved only inside the merge branch, so a success with
                            // no current user just shows the toast.
                            AccountManager.saveBindInfo(activity, bindInfo.getUser().getUid(),
                                    bindChannel, bindChannelShowName);
                        }
                        break;
                }
            }
        }
    }

///////////////////////////本地广播END/////////////////////////

}
