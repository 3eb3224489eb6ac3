/*
 * Routes in-game purchases either to an in-app payment screen or to a server-registered
 * third-party checkout, and forwards product queries and purchase re-checks to a GooglePayImp
 * helper. One shared instance is kept, built from the first Activity and SDK passed in, until
 * onDestroy ends the helper's billing client and drops it. Both pay
 * paths copy the goods fields, the sandbox flag, the channel id and the zone and server ids onto
 * the object returned by OrderInfo.getInstance(). pay then opens PayActivity. thirdPartyPay
 * instead registers the order over HTTP and then opens a web checkout. Results reach the caller
 * only through the given PayCallback.
 */
package com.belrevex.overseas.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.PayActivity;
import com.belrevex.overseas.sdk.activity.WebViewPurchaseActitivy;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.OverseaPay;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.module.googlepay.GooglePayImp;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.List;
import java.util.Map;

public class OverseaPayImp implements OverseaPay {

    private final IHLSdk sdk;
    private final Activity activity;
    /**
     * Lazily created, shared instance; until onDestroy drops it, later getInstance calls return it
     * unchanged and ignore their arguments.
     */
    private static OverseaPayImp imp = null;
    /**
     * Created once in the constructor. It is cleared by onDestroy, after which productInfo and
     * onResume skip their work.
     */
    private GooglePayImp googlePay;
    private LoginCallback loginCallback;

    private OverseaPayImp(Activity activity, IHLSdk sdk) {
        this.sdk = sdk;
        this.activity = activity;
        googlePay = new GooglePayImp(activity);
    }

    /**
     * Not synchronized, so the first call must complete before any other thread calls this;
     * otherwise two instances can be built.
     */
    public static OverseaPayImp getInstance(Activity activity, IHLSdk sdk) {
        if (null == imp) {
            imp = new OverseaPayImp(activity, sdk);
        }
        return imp;
    }

    @Override
    public void init(IHLSdk sdk, Activity activity, LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void googlePay(Activity activity, String payLoad, String orderId, PayCallback payCallback) {
        googlePay.process(activity, payLoad, orderId, payCallback);
    }

    @Override
    public void pay(Activity mActivity, GoodsInfo goods, boolean hasServerRegistOrder, final PayCallback mPayCallback) {
        // The callback goes into a static field on PayActivity before that activity starts,
        // because an Intent cannot carry it; a later pay call replaces it.
        PayActivity.payCallback = mPayCallback;
        Intent intent = new Intent(mActivity, PayActivity.class);

        Bundle mBundle = new Bundle();

        // Passes true only when the calling activity is in landscape, so the payment screen can
        // match the caller's orientation.
        mBundle.putBoolean("landscape", mActivity.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE);//方向


        ///--------------OrderInfo-----------------------------------------------------------*/
        OrderInfo mOrderInfo = OrderInfo.getInstance();

        if (!TextUtils.isEmpty(goods.getCallbackUrl())) {
            mOrderInfo.setCallbackUrl(goods.getCallbackUrl());
        }

        mOrderInfo.setOrderId(goods.getExtInfo());
        mOrderInfo.setItemId(goods.getItemId());
        mOrderInfo.setItemName(goods.getItemName());
        mOrderInfo.setItemAmount(goods.getItemAmount());
        mOrderInfo.setCurrencyCode(goods.getCurrencyCode());
        mOrderInfo.setExtInfo(goods.getExtInfo());
        // The third-party info must hold "isSandBox" as a numeric string such as "0" or "1"; a
        // missing or non-numeric value makes Integer.valueOf throw NumberFormatException before
        // any screen opens.
        mOrderInfo.setSanbox(Integer.valueOf((String) BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox")));
        mOrderInfo.setChannelId(BuildPackageInfo.getInstance().getChannelId());
        // Falls back to the SDK-wide zone and server ids when the goods leave them empty, so a
        // per-purchase value wins whenever one is given.
        mOrderInfo.setZoneId(TextUtils.isEmpty(goods.getZoneId()) ? HLSdk.getZoneId() : goods.getZoneId());
        mOrderInfo.setServerId(TextUtils.isEmpty(goods.getServerId()) ? HLSdk.getServerId() : goods.getServerId());


        ///-------选择支付类型------------------//
        mOrderInfo.setPayType(goods.getPayType());
        // The pay type must be non-null, since switching on a null String throws
        // NullPointerException. Only "wallet" and "cashcard" add a model extra; any other type
        // starts PayActivity without "payActivityModel".
        switch (mOrderInfo.getPayType()) {
            case "wallet":
                mBundle.putString("payActivityModel", PayActivity.PAYACTIVITY_MODEL_WALLET);
                break;
            case "cashcard":
                mBundle.putString("payActivityModel", PayActivity.PAYACTIVITY_MODEL_CASHCARD);
                break;
        }

        intent.putExtras(mBundle);

        mActivity.startActivity(intent);
    }

    @Override
    public void thirdPartyPay(final Activity activity, GoodsInfo goods, String channel, ServerPayType payType, final PayCallback mPayCallback) {
        final OrderInfo mOrderInfo = OrderInfo.getInstance();
        if (!TextUtils.isEmpty(goods.getCallbackUrl())) {
            mOrderInfo.setCallbackUrl(goods.getCallbackUrl());
        }

        mOrderInfo.setOrderId(goods.getExtInfo());
        mOrderInfo.setItemId(goods.getItemId());
        mOrderInfo.setItemName(goods.getItemName());
        mOrderInfo.setItemAmount(goods.getItemAmount());
        mOrderInfo.setCurrencyCode(goods.getCurrencyCode());
        mOrderInfo.setExtInfo(goods.getExtInfo());
        mOrderInfo.setSanbox(Integer.valueOf((String) BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox")));
        mOrderInfo.setChannelId(BuildPackageInfo.getInstance().getChannelId());
        mOrderInfo.setZoneId(TextUtils.isEmpty(goods.getZoneId()) ? HLSdk.getZoneId() : goods.getZoneId());
        mOrderInfo.setServerId(TextUtils.isEmpty(goods.getServerId()) ? HLSdk.getServerId() : goods.getServerId());

        mOrderInfo.setChannel(channel);
        mOrderInfo.setPayType(payType.getType());

        if (!TextUtils.isEmpty(goods.getCallbackUrl())) {
            mOrderInfo.setCallbackUrl(goods.getCallbackUrl());
        }

        // Registers the order with the server before any checkout UI opens. The response map
        // decides the next step: a missing order id is an error, a purchaseUrl opens the web
        // checkout, and anything else is reported as a failure.
        BelrevexHttpMethods.getInstance().payOrderRegist(activity, mOrderInfo, new ObserverOnNextAndErrorListener<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> bean) {
                String orderId = bean.get("orderId");
                // An empty or absent server order id is sent through onError, so the caller sees
                // "Order regist fail." rather than a separate message.
                if (TextUtils.isEmpty(orderId)) {
                    onError(new BelrevexException(-1, new RuntimeException("order invalidation , Please Try Again")));
                    return;
                }
                if (bean != null && bean.containsKey("purchaseUrl")) {
                    String purchaseUrl = bean.get("purchaseUrl");
                    Intent mIntent = new Intent(activity, WebViewPurchaseActitivy.class);
                    mIntent.putExtra("purchaseUrl", purchaseUrl);
                    // Request code 1000 is what the calling activity receives in onActivityResult
                    // when the web checkout closes.
                    activity.startActivityForResult(mIntent, HLSdk.WEB_PURCHASE_REQUEST);
                } else {
                    if (mPayCallback == null) {
                        Log.i("BelrevexPAY", "支付回调接口为空，请检查回调");
                        return;
                    }
                    mPayCallback.onFail("No purchase url");
                }
                // Overwrites the order id copied from extInfo with the server-issued id. This runs
                // after both the web-checkout branch and the onFail branch, but not when the
                // callback is null.
                OrderInfo.getInstance().setOrderId(orderId);
                Util.logMap(bean);
            }

            @Override
            public void onError(BelrevexException e) {
                Log.i("payOrderRegist", "BelrevexException == " + e.toString());
                if (mPayCallback == null) {
                    Log.i("BelrevexPAY", "支付回调接口为空，请检查回调");
                } else {
                    mPayCallback.onFail("Order regist fail.");
                }
            }

        });
    }

    @Override
    public void productInfo(Activity activity, List<String> productIds, ProductCallback productCallback) {
        if (null != googlePay) {
            googlePay.getProductInfo(activity, productIds, productCallback);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs; the activity result itself is not handed to googlePay here.
        if (null != googlePay) {
            LogUtil.print("googlePay != null");
        }
    }

    @Override
    public void onResume(Context context) {
        if (null != googlePay) {
            LogUtil.print("googlePay != null");
            // Re-checks purchases with the activity captured at construction, not the context
            // passed in, so a purchase that finished while the app was paused can be picked up.
            googlePay.queryPurchases(activity);
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (null != googlePay) {
            googlePay.endConnection();
            googlePay = null;
        }
        imp = null;
    }
}
