/*
 * The captcha dialog: a WebView with the server's captcha page. The page hands its result JSON
 * {"ret","ticket","randstr"} to the "captcha" JavaScript interface, which passes it on to the
 * MessageCallback on the main thread (ret 0 = solved). Closing the dialog with Back hands it an
 * unsolved result (ret -1).
 */
package com.belrevex.overseas.sdk.service.global;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

    public TencentVerificationCode(Context context, final MessageCallback callback) {
        super(context);
        this.callback = callback;
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.process(0, false, "{\"ret\":-1}");
            }
        });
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean solved;
                try {
                    solved = JSON.parseObject(result).getIntValue("ret") == 0;
                } catch (RuntimeException e) {
                    solved = false;
                }
                callback.process(0, solved, result);
            }
        });
    }
}
