/*
 * Stand-in for the AppsFlyer library in this project (reached by reflection). Configuration,
 * start and the customer user id are accepted and not kept; start reports nothing to the
 * conversion listener. The AppsFlyer uid ("<millis>-<random>") is made once and kept in
 * SharedPreferences ("appsflyer" / "uid").
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setPreinstallAttribution(String mediaSource, String campaign, String siteId) {
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
    }

    public void setDebugLog(boolean enabled) {
    }

    public void start(Context context) {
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

    public void setCustomerUserId(String customerUserId) {
    }
}
