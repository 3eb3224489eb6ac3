/*
 * What every channel implementation offers, with the behaviour that channels share: the channel
 * info from the config asset, the special function table, server selection and BI reports posted
 * to the channel server. A channel implementation supplies the rest and the HTTP transport.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractChannelInterfaceImpl {
    public static final String CONFIG_ASSET = "belrevex_config.json";

    protected Context appContext;
    private ChannelInfo channelInfo;

    public void onCreate(Activity activity, InitCallback callback) {
        appContext = activity.getApplicationContext();
    }

    public abstract void setLoginCallback(LoginCallback callback);

    public abstract void login(Activity activity, Object custom);

    public abstract void logout(Activity activity, Object custom);

    public abstract void pay(Activity activity, PayParams params, PayCallback callback);

    public abstract void getProductInfo(List<String> itemIds, ProductCallback callback);

    public abstract void facebookShare(FacebookShareType type, FaceBookShareData data, FacebookShareCallback callback);

    public abstract void facebookShare(FacebookShareType type, String linkOrImagePath, FacebookShareCallback callback);

    public abstract void exit(Activity activity, Object custom, ExitCallback callback);

    public abstract boolean hasAccountManage();

    public abstract void accountManage(Activity activity, Object custom);

    public abstract void invokeSpecialFunction(int functionCode, CommonCallback callback);

    public abstract void setUserExtData(Activity activity, Map<String, String> data);

    /**
     * Posts a JSON body to a path of the channel server; the reply reaches the response on the
     * main thread.
     */
    protected abstract void post(String path, Map<String, Object> body, AsyncHttpResponse response);

    public ChannelInfo getChannelInfo() {
        if (channelInfo == null) {
            try (InputStream in = appContext.getAssets().open(CONFIG_ASSET)) {
                channelInfo = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), ChannelInfo.class);
            } catch (Exception e) {
                LogUtil.i("channel config not readable: " + e);
                return new ChannelInfo();
            }
        }
        return channelInfo;
    }

    public Map<Integer, String> getSpecialFunctionCodes() {
        return new HashMap<>(getChannelInfo().getSpecialFunctions());
    }

    public void selectServer(Activity activity, String serverId, SelectServerCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("serverId", serverId);
        body.put("productId", getChannelInfo().getProductId());
        post("channel/selectServer", body, new SelectServerResponse(this, callback));
    }

    public void sendBIData(String exCode, String param, SendBICallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("exCode", exCode);
        body.put("param", param);
        body.put("biChannel", getChannelInfo().getBiChannel());
        post("bi/report", body, new AsyncHttpResponse() {
            @Override
            public void getMsg(int type, String msg) {
                callback.onResult(msg);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration config) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }

    /**
     * Handles the HTTP reply for a server-selection request and reports the result to a
     * SelectServerCallback. The response body is parsed as JSON into a ReturnValue, and its success
     * flag decides which callback method runs.
     */
    static class SelectServerResponse implements AsyncHttpResponse {
        final AbstractChannelInterfaceImpl outer;
        final SelectServerCallback callback;

        SelectServerResponse(AbstractChannelInterfaceImpl impl, SelectServerCallback callback) {
            this.outer = impl;
            this.callback = callback;
        }

        @Override
        public void getMsg(int type, String msg) {
            // Only type 1 carries a body to parse.
            if(type == 1) {
                Log.d("fastaccess", "selectServer: " + msg);
                ReturnValue rv = JSON.parseObject(msg, ReturnValue.class);
                if(rv.isSuccess()) {
                    this.callback.onSuccess();
                } else {
                    this.callback.onFail(rv.getCode(), rv.getDesc());
                }
            } else {
                // Any other type is reported as a network failure with a fixed code and description, and
                // no body is read.
                this.callback.onFail("Network Problem", "网络异常！");
            }

        }
    }
}
