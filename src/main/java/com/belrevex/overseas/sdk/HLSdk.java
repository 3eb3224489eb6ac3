/*
 * The overseas SDK's core. init loads the build's package info, asks the server for the channel
 * configuration, then builds and starts the login and pay modules and AIHelp; the result goes to
 * the init callback. Afterwards it routes logins, payments (Google Play, the SDK's own pay screen
 * or a server pay type's checkout), product queries, shares, exit and the lifecycle. Report
 * records go to the server through userExtReporter; their zone and server ids are kept for orders.
 */
package com.belrevex.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.api.OverseaLogin;
import com.belrevex.overseas.sdk.api.OverseaPay;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.login.OverseaLoginImp;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.SignInActivity;
import com.belrevex.overseas.sdk.pay.OverseaPayImp;
import com.belrevex.overseas.sdk.reflection.AIHelperReflectUtil;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;
import java.util.Map;

public class HLSdk implements IHLSdk {
    /** Request code of the web checkout of a server pay type. */
    public static final int WEB_PURCHASE_REQUEST = 1000;

    /**
     * Lazily created by getInstance under the class lock; being public, other code can also read
     * or replace it directly.
     */
    public static HLSdk instance;
    public static String googleADID = "";
    /**
     * Made anew on each init; until then setUserExtData skips the server report, so early records
     * only update the kept zone and server ids.
     */
    public static UserExtReporter userExtReporter;
    /**
     * Last ZONE_ID seen by setUserExtData, empty until one arrives; the Google Play path copies it
     * and serverId into the order, so a record carrying them must come before pay for the order to
     * hold them.
     */
    private static String zoneId = "";
    private static String serverId = "";

    private Activity gameActivity;
    /**
     * Set at once in init, before the server replies, so login can report the not-initialized
     * failure while the config request is still pending.
     */
    private LoginCallback loginCallback;
    /**
     * Stays null until the server's config arrives; the entry points test it to tell whether init
     * has completed.
     */
    private OverseaLogin overseaLogin;
    private OverseaPay overseaPay;
    /**
     * Created on the first share and kept, so onActivityResult can pass the share dialog's result
     * on to the Facebook callback.
     */
    private CallbackManager shareCallbackManager;
    /**
     * Callback of a pending web checkout; onActivityResult clears it before calling it, so a
     * repeated result with the same request code calls nothing.
     */
    private PayCallback webPurchaseCallback;

    public static synchronized HLSdk getInstance() {
        if (instance == null) {
            instance = new HLSdk();
        }
        return instance;
    }

    @Override
    public Activity getGameActivity() {
        return gameActivity;
    }

    public static String getZoneId() {
        return zoneId;
    }

    public static String getServerId() {
        return serverId;
    }

    /**
     * The activity and login callback are stored before the request, but the login and pay modules
     * are only built once the server answers; until then login, pay and productInfo report "SDK
     * not initialized".
     */
    public void init(final Activity activity, final LoginCallback loginCallback, final MessageCallback initCallback) {
        gameActivity = activity;
        this.loginCallback = loginCallback;
        userExtReporter = new UserExtReporter();
        // Read once, before the request; the Google client id and the AIHelp app id, key and
        // domain all come from this map.
        final Map<String, Object> thirdInfo = BuildPackageInfo.getInstance().getThirdInfo();
        BelrevexHttpMethods.getInstance().init(activity, new ObserverOnNextAndErrorListener<JSONObject>() {
            @Override
            public void onNext(JSONObject config) {
                // Stored before the modules are made, so anything reading BelrevexChannelInfo
                // while they initialise already sees this server config.
                BelrevexChannelInfo.update(config);
                SignInActivity.server_client_id = (String) thirdInfo.get("googleServerClientId");
                overseaLogin = OverseaLoginImp.getInstance(activity, HLSdk.this);
                overseaLogin.init(HLSdk.this, activity, loginCallback);
                overseaPay = OverseaPayImp.getInstance(activity, HLSdk.this);
                overseaPay.init(HLSdk.this, activity, loginCallback);
                // AIHelp starts only when its reflection helper returns an instance; otherwise it
                // is skipped and init still succeeds.
                if (AIHelperReflectUtil.getInstance() != null) {
                    AIHelperReflectUtil.getInstance().init(activity, (String) thirdInfo.get("aihelpAppId"),
                            (String) thirdInfo.get("aihelpAppKey"), (String) thirdInfo.get("aihelpDomain"));
                }
                // The game hears of success only after both modules exist, so it can log in or pay
                // right from this callback.
                initCallback.process(0, true, "init success");
            }

            @Override
            public void onError(BelrevexException e) {
                // On failure both modules stay null, so later calls report "SDK not initialized",
                // lifecycle calls do nothing, and init can be called again.
                LogUtil.e("init failed: " + e);
                initCallback.process(0, false, e.getMessage());
            }
        });
    }

    @Override
    public void login(Activity activity) {
        if (overseaLogin == null) {
            loginCallback.onLoginFailed("SDK not initialized");
            return;
        }
        overseaLogin.login(activity);
    }

    /**
     * Later server calls no longer carry the logged-out user.
     */
    @Override
    public void logout(Activity activity) {
        // The user is cleared from later server calls only when a login module exists to log out.
        if (overseaLogin != null) {
            overseaLogin.logout(activity);
            BelrevexHttpMethods.getInstance().setUser(null);
        }
    }

    public void accountManage() {
        if (overseaLogin != null) {
            overseaLogin.accountManage();
        }
    }

    /**
     * The channel config's pay type picks the path: "google" (or none) buys the item on Google
     * Play, "wallet" and "cashcard" open the SDK's pay screen, any other type is a server pay type
     * paid on its web checkout, whose result comes back as WEB_PURCHASE_REQUEST.
     */
    public void pay(Activity activity, GoodsInfo goods, PayCallback payCallback) {
        if (overseaPay == null) {
            payCallback.onFail("SDK not initialized");
            return;
        }
        // Read on every call, so the pay path follows the latest channel config.
        String payType = BelrevexChannelInfo.getInstance().getPayType();
        if (TextUtils.isEmpty(payType) || "google".equals(payType)) {
            // OrderInfo is a shared singleton; it is overwritten for each Google purchase before
            // googlePay, so the pay module sees this purchase's fields.
            OrderInfo order = OrderInfo.getInstance();
            order.setOrderId(goods.getExtInfo());
            order.setExtInfo(goods.getExtInfo());
            order.setItemId(goods.getItemId());
            order.setItemName(goods.getItemName());
            // isSandBox is held as a string in the package info and converted here, for example
            // "1" becomes 1.
            order.setSanbox(Integer.valueOf((String) BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox")));
            order.setChannelId(BuildPackageInfo.getInstance().getChannelId());
            order.setZoneId(zoneId);
            order.setServerId(serverId);
            // Pay type and channel are set to "google" even when the config's pay type is empty.
            order.setPayType("google");
            order.setChannel("google");
            overseaPay.googlePay(activity, goods.getItemId(), goods.getExtInfo(), payCallback);
        } else if ("wallet".equals(payType) || "cashcard".equals(payType)) {
            goods.setPayType(payType);
            // The goods carry the pay type into the pay module; false is passed as
            // hasServerRegistOrder.
            overseaPay.pay(activity, goods, false, payCallback);
        } else {
            // Kept before the checkout opens so onActivityResult can answer it; a second pay
            // before the first result replaces it.
            webPurchaseCallback = payCallback;
            // Any other config string, wrapped in a ServerPayType, goes to the channel's pay
            // channel for web checkout.
            overseaPay.thirdPartyPay(activity, goods, BelrevexChannelInfo.getInstance().getPayChannel(),
                    new ServerPayType(payType), payCallback);
        }
    }

    public void productInfo(Activity activity, List<String> productIds, ProductCallback productCallback) {
        if (overseaPay == null) {
            productCallback.onFail("SDK not initialized");
            return;
        }
        overseaPay.productInfo(activity, productIds, productCallback);
    }

    public void share(Activity activity, ShareContent content, FacebookCallback<Sharer.Result> callback) {
        // The Facebook SDK is started lazily with the application context, so games that never
        // share never start it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        if (shareCallbackManager == null) {
            shareCallbackManager = CallbackManager.Factory.create();
        }
        // A new dialog per share, but one callback manager for all of them.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(shareCallbackManager, callback);
        dialog.show(content);
    }

    /**
     * With the channel's exit dialog the player confirms here (success); otherwise the game shows
     * its own confirmation (failure).
     */
    public void exit(Activity activity, final MessageCallback callback) {
        // When the config turns the exit dialog off, the game gets failure with "custom exit" and
        // no dialog is shown.
        if (!BelrevexChannelInfo.getInstance().isShowExitDialog()) {
            callback.process(0, false, "custom exit");
            return;
        }
        new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setMessage(R.string.hl_dialog_exit_msg)
                .setPositiveButton(R.string.hl_dialog_exit_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button reports; the negative button just closes the
                        // dialog and the callback is never called.
                        callback.process(0, true, "exit");
                    }
                })
                .setNegativeButton(R.string.hl_dialog_exit_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A report record: zone and server ids are kept, role fields update AIHelp's user info, and
     * the record goes to the server.
     */
    public static void setUserExtData(Map<String, String> data) {
        // Each key is read only when present, so {"ZONE_ID":"3"} sets zoneId to "3" and keeps the
        // previous serverId.
        if (data.containsKey("ZONE_ID")) {
            zoneId = data.get("ZONE_ID");
        }
        if (data.containsKey("SERVER_ID")) {
            serverId = data.get("SERVER_ID");
        }
        // AIHelp user info changes only for records with a ROLE_ID and only when the helper
        // exists.
        if (data.containsKey("ROLE_ID") && AIHelperReflectUtil.getInstance() != null) {
            AIHelperReflectUtil.getInstance().updateUserInfo(data);
        }
        if (userExtReporter != null) {
            // A record without ACTION is sent with a null action.
            userExtReporter.report(data.get("ACTION"), data);
        }
    }

    /**
     * Each result goes to the pay module and the share manager first; only then is the web
     * checkout request code checked.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (overseaPay != null) {
            overseaPay.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (shareCallbackManager != null) {
            shareCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == WEB_PURCHASE_REQUEST && webPurchaseCallback != null) {
            PayCallback callback = webPurchaseCallback;
            webPurchaseCallback = null;
            // RESULT_OK means the checkout page ended with status=paid; any other code, including
            // Back, becomes onFail("cancel").
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess();
            } else {
                callback.onFail("cancel");
            }
        }
    }

    /**
     * overseaLogin serves as the marker for both modules, because both are set in the same server
     * reply.
     */
    public void onResume(Activity activity) {
        if (overseaLogin != null) {
            overseaLogin.onResume(activity);
            overseaPay.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        // Pause and configuration changes go only to the login module.
        if (overseaLogin != null) {
            overseaLogin.onPause(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration config) {
        if (overseaLogin != null) {
            overseaLogin.onConfigurationChanged(activity, config);
        }
    }

    public void onDestroy(Activity activity) {
        if (overseaLogin != null) {
            overseaLogin.onDestroy(activity);
            overseaPay.onDestroy(activity);
        }
    }
}
