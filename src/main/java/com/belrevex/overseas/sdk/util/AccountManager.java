/*
 * The stored login: login type (read by auto login), the SDK account and password, and the
 * third-party accounts bound to each uid.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.overseas.sdk.Application.HLApplication;

public class AccountManager {

    private static SharedPreferences prefs() {
        return HLApplication.appContext.getSharedPreferences("belrevex_account", Context.MODE_PRIVATE);
    }

    public static int getLoginType() {
        return prefs().getInt("loginType", LoginTypeConstants.NONE);
    }

    public static void storeLoginType(int loginType) {
        prefs().edit().putInt("loginType", loginType).apply();
    }

    public static void clearLoginType() {
        prefs().edit().remove("loginType").apply();
    }

    public static void storeAccount(Long uid, String account, String password, int loginType) {
        prefs().edit().putLong("uid", uid == null ? 0 : uid).putString("account", account)
                .putString("password", password).putInt("loginType", loginType).apply();
    }

    public static void saveBindInfo(Context context, Long uid, String channel, String showName) {
        JSONObject bindings = getBindInfo(uid);
        bindings.put(channel, showName);
        prefs().edit().putString("bind_" + uid, bindings.toJSONString()).apply();
    }

    /**
     * The channels bound to a uid, channel -> the name shown for that account.
     */
    public static JSONObject getBindInfo(Long uid) {
        String stored = prefs().getString("bind_" + uid, null);
        return stored == null ? new JSONObject() : JSON.parseObject(stored);
    }
}
