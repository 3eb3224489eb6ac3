/*
 * Stand-in for the AppsFlyer library in this project (reached by reflection). It keeps what it
 * is configured with; start() marks it started and reports an organic install to the listener
 * (posted to the main looper). The AppsFlyer uid ("<millis>-<random>") is made once and kept in
 * SharedPreferences ("appsflyer" / "uid").
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    private String preinstallMediaSource;
    private String preinstallCampaign;
    private String preinstallSiteId;
    private String devKey;
    private AppsFlyerConversionListener listener;
    private boolean debugLog;
    private boolean started;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public synchronized void setPreinstallAttribution(String mediaSource, String campaign, String siteId) {
        preinstallMediaSource = mediaSource;
        preinstallCampaign = campaign;
        preinstallSiteId = siteId;
    }

    public synchronized void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
    }

    public synchronized void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public synchronized void start(Context context) {
        started = true;
        AppsFlyerConversionListener target = listener;
        if (target != null) {
            Map<String, Object> attribution = new HashMap<>();
            attribution.put("af_status", "Organic");
            new Handler(Looper.getMainLooper()).post(() -> target.onConversionDataSuccess(attribution));
        }
    }

    public synchronized String getAppsFlyerUID(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public synchronized void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }
}
