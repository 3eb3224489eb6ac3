/*
 * The captcha dialog: a WebView with the server's captcha page. The page hands its result JSON
 * {"ret","ticket","randstr"} to the "captcha" JavaScript interface, which passes it on to the
 * MessageCallback on the main thread (ret 0 = solved).
 */
package com.belrevex.overseas.sdk.service.global;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;

public class TencentVerificationCode extends Dialog {
    private final MessageCallback callback;

    public TencentVerificationCode(Context context, MessageCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "captcha");
        setContentView(webView);
        webView.loadUrl(BuildPackageInfo.getInstance().getServerUrl() + "captcha");
    }

    @JavascriptInterface
    public void onResult(final String result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean solved;
            try {
                solved = JSON.parseObject(result).getIntValue("ret") == 0;
            } catch (RuntimeException e) {
                solved = false;
            }
            callback.process(0, solved, result);
        });
    }
}
