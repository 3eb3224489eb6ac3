/*
 * Runs the Facebook login flow in its own activity and turns the result into an SDK login or
 * account-bind broadcast. onCreate makes sure the Facebook SDK is initialised, registers a
 * callback with LoginManager and calls login(), which opens the Facebook permission screen.
 * onActivityResult hands the outcome to callbackManager, which fires that callback. On success the
 * token goes to the server through BelrevexHttpMethods, and a shared listener turns the returned
 * User into a local LOGIN or BIND broadcast, or retries, or shows a verification dialog for
 * certain error codes.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：Facebook登录界面
 */
public class SignInActivity extends FragmentActivity {
    /**
     * Receives every activity result forwarded from onActivityResult, so the callback registered
     * in onCreate can fire.
     */
    private CallbackManager callbackManager;
    /**
     * Used by both the first server call and the resend after the verification dialog, so both
     * paths end in the same onNext/onError handling.
     */
    private ObserverOnNextAndErrorListener<User> listener;
    /**
     * Set by the Graph API callback in getFacebookInfo; used as the nickname in the request data,
     * the user's nickname and the fallback bind label.
     */
    private String fbName = "";
    private String email = "";
    /**
     * Kept in a field so the dialog's own result callback can dismiss it.
     */
    TencentVerificationCode customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sdkInitialize has to run before CallbackManager.Factory.create(). If creation still
        // throws FacebookSdkNotInitializedException, the user sees an init-failure toast and the
        // activity closes before any login starts.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        try {
            callbackManager = CallbackManager.Factory.create();
        } catch (FacebookSdkNotInitializedException e) {
            T.show(SignInActivity.this, getString(R.string.hl_facebook_login_initfail), false);
            finish();
            return;
        }
        final Context context = SignInActivity.this;
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // Counts authorization-error retries; it lives as long as this callback, so
                    // one count covers every login() retry within this activity.
                    int errCount = 0;

                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        T.show(HLSdk.instance.getGameActivity(), "Facebook login success.", true);
                        // Request body for bindChannelOrLogin; final so the verification callback
                        // below can add randStr and ticket to it and send it again.
                        final HashMap<String, String> listData = new HashMap<String, String>();
                        listData.put("channelUid", loginResult.getAccessToken().getUserId());
                        listData.put("sessionId", loginResult.getAccessToken().getToken());
                        listData.put("channel", "facebook");
                        listener = new ObserverOnNextAndErrorListener<User>() {
                            @Override
                            public void onNext(User user) {
                                // A user without a uid counts as failure: it is reported without a
                                // toast, and the activity closes with no login broadcast.
                                if (user.getUid() == null) {
                                    ThirdPartyLoginInter.reportInfo("facebook", "User:" + user.toString(), false);
                                    finish();
                                    return;
                                }
                                user.setNikeName(fbName);
                                final LoginInfo info = new LoginInfo(user, LoginTypeConstants.FACEBOOK, "");
                                String action;

                                // BIND is chosen only when the login view is hidden and a stored
                                // user has a non-empty access token. For example, isShowLoginView
                                // false plus a stored token gives BIND, while isShowLoginView true
                                // gives LOGIN whatever is stored.
                                if (!BelrevexChannelInfo.getInstance().isShowLoginView() && BelrevexChannelInfo.getInstance().getUserLoginInfo() != null
                                        && !TextUtils.isEmpty(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getAccessToken())) {
                                    action = "com.belrevex.overseas.sdk.receiver.local.BIND";
                                } else {
                                    action = "com.belrevex.overseas.sdk.receiver.local.LOGIN";
                                }
                                Intent intent = new Intent(action);
                                intent.putExtra("loginResult", true);
                                intent.putExtra("user", info);
                                intent.putExtra("BIND_CHANNEL", "facebook");
                                // The bind label prefers the email and falls back to the Facebook
                                // name; an empty email with name X shows X.
                                intent.putExtra("BIND_SHOW", !TextUtils.isEmpty(email) ? email : fbName);
                                LocalBroadcastManager.getInstance(SignInActivity.this).sendBroadcast(intent);
                                finish();
                                if (FacebookLogin.ac != null) {
                                    FacebookLogin.ac.finish();
                                }
                            }

                            @Override
                            public void onError(BelrevexException e) {
                                // On a channel validation failure with a current Facebook token,
                                // it logs out and reopens the permission screen so a fresh token
                                // is sent.
                                if (e.getCode() == BelrevexException.CHANNEL_LOGIN_VALIDATE_FAILED) {
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        LoginManager.getInstance().logOut();
                                        login();
                                    }
                                } else if (e.getCode() == BelrevexException.SECRET_VERIFY_LIMIT) {
                                    // runOnUiThread posts the dialog work to the main thread,
                                    // where Android requires dialogs to be created and shown.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            customDialog = new TencentVerificationCode(SignInActivity.this, new MessageCallback() {
                                                @Override
                                                public void process(int code, boolean success, String params) {
                                                    try {
                                                        LogUtil.e("收到验证返回结果params:" + params);
                                                        JSONObject data = new JSONObject(params);
                                                        int ret = data.getInt("ret");
                                                        // ret 0 means the check passed. The same listData is
                                                        // then resent with the same listener, so a repeated
                                                        // limit error opens a new dialog. Any other ret
                                                        // reports the original server error with a toast and
                                                        // closes the activity.
                                                        if (ret == 0) {
                                                            String ticket = null, randStr = null;
                                                            try {
                                                                randStr = data.getString("randstr");
                                                                ticket = data.getString("ticket");
                                                            } catch (JSONException e1) {
                                                                LogUtil.e("参数异常:" + e1.getMessage());
                                                                e1.printStackTrace();
                                                            }
                                                            // ticket is only added together with a non-empty
                                                            // randStr; a missing randstr resends the request
                                                            // without verification fields.
                                                            if (randStr != null && !randStr.isEmpty()) {
                                                                listData.put("randStr", randStr);
                                                                listData.put("ticket", ticket);
                                                            }
                                                            customDialog.dismiss();
                                                            BelrevexHttpMethods.getInstance().bindChannelOrLogin(context, listData, listener);
                                                        } else {
                                                            customDialog.dismiss();
                                                            ThirdPartyLoginInter.reportInfo("facebook", "Message:" + e.getMessage(), true);
                                                            finish();
                                                        }
                                                    } catch (JSONException e1) {
                                                        // Unparseable params are reported with a toast and
                                                        // end the activity.
                                                        LogUtil.e("登录解析异常e:" + e1.getMessage());
                                                        ThirdPartyLoginInter.reportInfo("facebook", "Message:" + e1.getMessage(), true);
                                                        finish();
                                                    }
                                                }
                                            });
                                            // Stops a tap outside the dialog from dismissing it.
                                            customDialog.setCanceledOnTouchOutside(false);
                                            customDialog.show();
                                        }
                                    });
                                } else {
                                    ThirdPartyLoginInter.reportInfo("facebook", "Message:" + e.getMessage(), true);
                                    finish();
                                }
                            }
                        };
                        // The asynchronous Graph request fills fbName and email; the account goes
                        // to the server once it has answered.
                        getFacebookInfo(loginResult.getAccessToken(), new Runnable() {
                            @Override
                            public void run() {
                                listData.put("nickName", fbName);
                                listData.put("email", email != null ? email : "");
                                // With the login view shown, channelLogin sends only the uid and
                                // token; otherwise bindChannelOrLogin sends the full listData,
                                // including nickname, channel and email.
                                if (BelrevexChannelInfo.getInstance().isShowLoginView()) {
                                    BelrevexHttpMethods.getInstance().channelLogin(
                                            context,
                                            "facebook",
                                            loginResult.getAccessToken().getUserId(),
                                            loginResult.getAccessToken().getToken(), listener
                                    );
                                } else {
                                    BelrevexHttpMethods.getInstance().bindChannelOrLogin(context, listData, listener);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.print("facebook login cancel");
                        // Cancellation is reported with a toast like any other failure, and the
                        // activity closes.
                        ThirdPartyLoginInter.reportInfo("facebook", "cancel", true);
                        finish();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        LogUtil.print("facebook login onError:" + e.getMessage());
                        // Authorization errors with a current token are retried up to five times,
                        // each time logging out and reopening the permission screen. After five
                        // retries errCount is 5, so a sixth error is reported and closes the
                        // activity. Other errors are reported at once.
                        if (errCount < 5 && (e instanceof FacebookAuthorizationException)
                                && AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                            errCount++;
                            login();
                        } else {
                            ThirdPartyLoginInter.reportInfo("facebook", "Message:" + e.getMessage(), true);
                            finish();
                        }
                    }
                });

        login();
    }

    /**
     * public_profile is always requested; email is added only when the channel config asks for it.
     */
    private void login() {
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isFacebookNeedEmail()) {
            permissionNeeds.add("email");
        }
        // The outcome comes back through onActivityResult to the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this, permissionNeeds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the FacebookCallback registered in onCreate never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void getFacebookInfo(AccessToken token, final Runnable onInfo) {
        Bundle bundle = new Bundle();
        // Limits the /me response to name and email. optString yields an empty string for a
        // missing field, such as email when that permission was not requested.
        bundle.putString("fields", "name,email");
        GraphRequest request = GraphRequest.newMeRequest(token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object leaves fbName and email unchanged from their earlier
                        // values.
                        if (object != null) {
                            fbName = object.optString("name");
                            LogUtil.print("去fb 获取的用户名：" + fbName);
                            email = object.optString("email");
                            LogUtil.print("去fb 获取的email：" + email);
                        }
                        onInfo.run();
                    }
                });
        request.setParameters(bundle);
        request.executeAsync();
    }
}
