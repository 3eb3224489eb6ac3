/*
 * Static entry point of the channel SDK for the game: every call goes to this build's one channel
 * implementation.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.impl.belrevex_global.BELREVEX_GLOBALChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;

import java.util.List;
import java.util.Map;

/**
 * Every method forwards its arguments to one channel object and returns its result unchanged.
 * Nothing here checks call order, so the implementation's rules apply: onCreate must run first,
 * because it stores the context used to read the config asset and the activity used by product
 * queries and shares.
 */
public class FastSdk {
    /**
     * Built when FastSdk is first touched and never replaced, so all callers share one instance,
     * including its login callback and its cached ChannelInfo.
     */
    private static final AbstractChannelInterfaceImpl channel = new BELREVEX_GLOBALChannelInterfaceImpl();

    public static void onCreate(Activity activity, InitCallback callback) {
        channel.onCreate(activity, callback);
    }

    /**
     * Set this before login, because login results that arrive while no callback is set are
     * dropped.
     */
    public static void setLoginCallback(LoginCallback callback) {
        channel.setLoginCallback(callback);
    }

    public static void login(Activity activity, Object custom) {
        channel.login(activity, custom);
    }

    public static void logout(Activity activity, Object custom) {
        channel.logout(activity, custom);
    }

    public static void pay(Activity activity, PayParams params, PayCallback callback) {
        channel.pay(activity, params, callback);
    }

    /**
     * The channel answers product queries through the activity stored by onCreate, not through any
     * argument given here.
     */
    public static void getProductInfo(List<String> itemIds, ProductCallback callback) {
        channel.getProductInfo(itemIds, callback);
    }

    public static void facebookShare(FacebookShareType type, FaceBookShareData data, FacebookShareCallback callback) {
        channel.facebookShare(type, data, callback);
    }

    public static void facebookShare(FacebookShareType type, String linkOrImagePath, FacebookShareCallback callback) {
        channel.facebookShare(type, linkOrImagePath, callback);
    }

    public static void exit(Activity activity, Object custom, ExitCallback callback) {
        channel.exit(activity, custom, callback);
    }

    /**
     * Always true for this channel, so accountManage can be offered without a check.
     */
    public static boolean hasAccountManage() {
        return channel.hasAccountManage();
    }

    public static void accountManage(Activity activity, Object custom) {
        channel.accountManage(activity, custom);
    }

    /**
     * Returns a new map on each call, copied from the config's special functions, so changes made
     * to it do not reach the channel.
     */
    public static Map<Integer, String> getSpecialFunctionCodes() {
        return channel.getSpecialFunctionCodes();
    }

    /**
     * The channel answers only code 103; any other code gets a failure callback at once.
     */
    public static void invokeSpecialFunction(int functionCode, CommonCallback callback) {
        channel.invokeSpecialFunction(functionCode, callback);
    }

    /**
     * The activity is ignored. The same channel object is returned, and its sendBIData posts to
     * the bi/report path.
     */
    public static AbstractChannelInterfaceImpl getBiInterface(Activity activity) {
        return channel;
    }

    public static void setUserExtData(Activity activity, Map<String, String> data) {
        channel.setUserExtData(activity, data);
    }

    /**
     * Before onCreate the asset cannot be opened because the context is still null. The exception
     * is caught and an empty ChannelInfo is returned without being cached, so a later call tries
     * again.
     */
    public static ChannelInfo getChannelInfo() {
        return channel.getChannelInfo();
    }

    /**
     * The request body carries the server id and the config's product id. A reply of type 1 is
     * parsed as a ReturnValue, and any other type ends in onFail.
     */
    public static void selectServer(Activity activity, String serverId, SelectServerCallback callback) {
        channel.selectServer(activity, serverId, callback);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * For this channel, onStart, onRestart, onStop, onNewIntent, onSaveInstanceState,
     * onRequestPermissionsResult and onBackPressed reach only the base class's empty methods. The
     * other lifecycle calls go on to the overseas SDK.
     */
    public static void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public static void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public static void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration config) {
        channel.onConfigurationChanged(activity, config);
    }

    public static void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        channel.onSaveInstanceState(outState);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onBackPressed() {
        channel.onBackPressed();
    }
}
