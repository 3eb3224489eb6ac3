/*
 * Signs a returning user back in without showing a form. When the activity is created, it reads
 * the stored login type and either hands off to the Google, Facebook or VK login helper or sends a
 * guest trial-login request. The listener field receives the trial-login result. On success it
 * wraps the user as a guest LoginInfo, broadcasts it through BaseFragment and closes the holding
 * activity. When the server answers with the secret-verify limit, the listener shows a captcha
 * dialog and, once that is solved, repeats the same trial login with the captcha values, passing
 * itself again so the cycle can repeat. While this runs, the view shows a transparent WebView with
 * a local loading page.
 */
package com.belrevex.overseas.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登入
 */
public class AutoLoginFragment extends BaseFragment {
    /**
     * Kept in a field so the captcha callback, which runs later, can dismiss the same dialog it
     * belongs to; each secret-verify error creates a new dialog and overwrites this reference.
     */
    TencentVerificationCode customDialog;

    /**
     * One listener serves both the first trial login and every captcha retry, so a repeated
     * verify-limit error simply opens another dialog.
     */
    private ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener = new ObserverOnNextAndErrorListener<User>() {
        @Override
        public void onNext(User result) {
            // On this branch the result is only reported and the activity closes; no login
            // broadcast is sent, so OverseaLoginImp never calls its callback.
            if (result.getUid() == null) {
                ThirdPartyLoginInter.reportInfo("belrevex", "User:" + result.toString(), false);
                mActivity.finish();
            } else {
                // substring(2) drops the first two characters whenever the name contains the
                // marker, e.g. "游客1234" becomes "1234".
                if (!TextUtils.isEmpty(result.getUsername()) && result.getUsername().contains("游客")) {
                    result.setUsername(result.getUsername().substring(2));
                }
                // Every trial-login result is labelled with type -2 and password "guest"; how
                // LoginTypeConstants classifies -2 decides whether OverseaLoginImp stores the full
                // account or only the type.
                LoginInfo loginInfo = new LoginInfo(result, LoginTypeConstants.GUEST, "guest");
                loginInfo.setPassword("guest");
                // The broadcast must go out before finish; OverseaLoginImp accepts it only while
                // its isLogining flag is still set.
                sendLoginSuccessBroadcast(loginInfo);
                mActivity.finish();
            }
        }

        // The secret-verify-limit code opens the captcha; any other error is reported like a
        // failed captcha and closes the holding activity.
        @Override
        public void onError(BelrevexException e) {
            LogUtil.print("onErorr回调:" + e.getCode() + ",msg:" + e.getMessage());
            if (e.getCode() == BelrevexException.SECRET_VERIFY_LIMIT) {
                // The error can arrive off the main thread, and the dialog must be built and shown
                // on the UI thread.
                getHoldingActivity().runOnUiThread(new Runnable() {//UI浏览器必须在主线程弹出
                    @Override
                    public void run() {
                        customDialog = new TencentVerificationCode(getHoldingActivity(), new MessageCallback() {
                            @Override
                            public void process(int type, boolean isSuccess, String params) {
                                try {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    LogUtil.e("收到验证返回结果params:" + params);
                                    JSONObject object = new JSONObject(params);
                                    // A ret of 0 continues the login; any other ret, or params
                                    // that are not valid JSON, reports the failure and closes the
                                    // holding activity.
                                    if (object.getInt("ret") == 0) {

                                        String ticket = null;
                                        String randStr = null;
                                        // If randstr or ticket is missing, the error is only
                                        // logged and the retry still goes out.
                                        try {
                                            randStr = object.getString("randstr");
                                            ticket = object.getString("ticket");
                                        } catch (JSONException e) {
                                            LogUtil.e("参数异常:" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                        //有验证参数时随登录请求一起提交
                                        if (randStr != null && !randStr.isEmpty()) {
                                            // Both keys are added together, gated on randStr
                                            // alone; without them the retry is sent like the
                                            // first, empty request.
                                            map.put("randStr", randStr);
                                            map.put("ticket", ticket);
                                        }
                                        //关闭验证码并重新登录
                                        customDialog.dismiss();
                                        // The retry reuses the same listener, so success takes the
                                        // normal path and another limit error opens a fresh
                                        // dialog.
                                        BelrevexHttpMethods.getInstance().trialLogin(mActivity, map, observerOnNextAndErrorListener);
                                    } else {
                                        customDialog.dismiss();
                                        // The reported message is the original BelrevexException's
                                        // message, not anything from the captcha result.
                                        ThirdPartyLoginInter.reportInfo("belrevex", "Message:" + e.getMessage(), true);
                                        getHoldingActivity().finish();

                                    }
                                } catch (JSONException e) {
                                    LogUtil.e("登录解析异常e:" + e.getMessage());
                                    ThirdPartyLoginInter.reportInfo("belrevex", "Message:" + e.getMessage(), true);
                                    getHoldingActivity().finish();
                                }
                            }
                        });
                        // The dialog cannot be dismissed by touching outside it, so the flow ends
                        // only through the callback.
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();
                    }
                });
            } else {
                ThirdPartyLoginInter.reportInfo("belrevex", "Message:" + e.getMessage(), true);
                getHoldingActivity().finish();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored type picks the path: 1 Google, 2 Facebook, 4 VK, and any other value falls
        // through to a guest trial login.
        int loginType = AccountManager.getLoginType();
        LogUtil.print("autoLogin type=" + loginType);
        View contentView = getHoldingActivity().findViewById(R.id.id_content);
        // The activity's content container is set to fully transparent ARGB, so only the loading
        // page shows.
        contentView.setBackgroundColor(0x00000000);
        switch (loginType) {
            case LoginTypeConstants.GOOGLE:
                GoogleLogin googleLogin = new GoogleLogin();
                // No listener is passed to the third-party helpers, so their results never reach
                // observerOnNextAndErrorListener.
                googleLogin.doLogin(getHoldingActivity());
                break;
            case LoginTypeConstants.FACEBOOK:

                FacebookLogin facebookLogin = new FacebookLogin();
                facebookLogin.doLogin(getHoldingActivity());
                break;
            case LoginTypeConstants.VK:
                VKLogin vKLogin = new VKLogin();
                vKLogin.doLogin(getHoldingActivity());
                break;

            default:
                // The first attempt carries no captcha values; they are added only on a retry
                // after a verify-limit error.
                HashMap<String, Object> params = new HashMap<>();
                //自动登入
                BelrevexHttpMethods.getInstance().trialLogin(mActivity, params, observerOnNextAndErrorListener);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hl_loading, container, false);
        WebView webView = rootView.findViewById(R.id.hl_web_loading);
        // A plain WebViewClient keeps page loads inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        //滚动条覆盖在内容之上
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        //设置背景透明度
        webView.setBackgroundColor(0x00000000);
        Drawable background = webView.getBackground();
        if (background != null) background.setAlpha(0);

        settings.setJavaScriptEnabled(true);
        //文本编码
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //设定webView自适应屏幕大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // The loading page is read from the app's assets, so it needs no network.
        webView.loadUrl("file:///android_asset/loading1.html");
        return rootView;
    }
}
