/*
 * Runs one-time in-app purchases through the Google Play Billing client and reconciles them with a
 * game server. A shared, lazily connected BillingClient caches product details fetched by
 * getProductInfo; process needs a cached entry, registers an order with the server, stores the
 * returned order id, then launches the purchase flow. Completed purchases reach handlePurchase
 * either through onPurchasesUpdated or through queryPurchases, where they are consumed, written to
 * a local retry file and reported to the server with their JSON and signature. Records the server
 * never confirmed stay in that file and are resent by tryFixFailedOrder at the start of every
 * later process call.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Registered as the purchases listener of the static client, so purchase results reach the
 * instance whose constructor first built the client (until endConnection), and use that instance's
 * activity, itemId and retry list.
 */
public class GooglePayImp implements PurchasesUpdatedListener {

    /**
     * Shared by every instance and built only once; it stays non-null after the first build even
     * while disconnected, so callers check canPay rather than null.
     */
    private static BillingClient billingClient;
    /**
     * Cache of product details keyed by product id, filled only by getProductInfo responses;
     * process cannot launch a purchase for an id missing here.
     */
    private static final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Set true only when a connection setup reports OK; set false once the retry budget runs out
     * after a disconnect.
     */
    private static boolean canPay = false;
    /**
     * Order id from the most recent server registration; handlePurchase sends it with every
     * purchase it reports, including purchases found by queryPurchases.
     */
    private static String mCallbackInfo;
    /**
     * Static and overwritten by each process call, so onPurchasesUpdated and handlePurchase always
     * report to the callback of the latest call.
     */
    private static PayCallback payCallback;

    /**
     * In-memory copy of the retry file; entries are matched as orderId||purchase JSON||signature,
     * the same form tryFixFailedOrder splits.
     */
    private Vector<String> failedOrder;
    private String orderFilePath;
    /**
     * Product id of the current purchase; purchase success and failure are reported only for
     * purchases that contain it.
     */
    private String itemId;
    private Activity activity;

    /**
     * Called by the billing library when a purchase flow finishes. ITEM_ALREADY_OWNED means an
     * earlier purchase of the product is still held, so owned purchases are queried and pushed
     * through handlePurchase to consume and report them.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(activity, purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Null until some process call has stored a callback.
            if(payCallback != null){
                payCallback.onFail("USER_CANCELED");}
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases(activity);
        } else {
            if(payCallback != null){
                payCallback.onFail("pay err code:" + billingResult.getResponseCode());}
        }
    }

    /**
     * Reads records left unconfirmed by an earlier run before any purchase is made, and starts
     * connecting with up to five retries so the connection begins before the first process call.
     */
    public GooglePayImp(Activity activity) {
        // For package com.example.game this resolves to the app files directory plus
        // /order_file_com.example.game.dll.
        orderFilePath = activity.getApplicationContext().getFilesDir().getPath()
                + "/order_file_" + activity.getApplicationContext().getPackageName() + ".dll";
        failedOrder = OrderManager.readFailedOrderArgs(orderFilePath);
        this.activity = activity;
        getClient(activity, 5);
    }

    /**
     * Ends the shared client when the host activity is destroyed, so the helper built for the next
     * one builds its own client and receives the purchase results.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
            canPay = false;
        }
    }

    /**
     * Returns the client at once, before any connection completes, so a call made while canPay is
     * false starts connecting but the caller still sees canPay false. A failed setup is treated as
     * a disconnect, and each disconnect reconnects with count reduced by one: with count 3, three
     * more attempts follow the first before canPay is set false. Returns null only when no client
     * exists yet and context is null.
     */
    private BillingClient getClient(Context context, final int count) {
        if (billingClient == null) {
            if (context == null) {
                return null;
            }
            // The first caller's instance becomes the listener for all purchase updates; enabling
            // pending purchases lets PENDING purchases reach handlePurchase.
            billingClient = BillingClient.newBuilder(context).setListener(this)
                    .enablePendingPurchases().build();
        }
        // A connected client is reused; reconnection is started only while canPay is false.
        if (!canPay) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        canPay = true;
                    } else {
                        onBillingServiceDisconnected();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (count > 0) {
                        getClient(context, count - 1);
                    } else {
                        canPay = false;
                    }
                }
            });
        }
        return billingClient;
    }

    /**
     * Each call first resends unconfirmed records. The product must already be in skuDetailsMap;
     * otherwise the call fails and a details query for that id starts with no callback, only to
     * fill the cache so that a later call can proceed. A null payCallback ends the call silently
     * after itemId is stored.
     */
    public void process(final Context context, String itemId, final String orderInfo, final PayCallback payCallback) {
        tryFixFailedOrder();
        if (TextUtils.isEmpty(itemId) || context == null
                || TextUtils.isEmpty(orderInfo)) {
            if(payCallback != null)
                payCallback.onFail("empty canPay:" + canPay);
            return;
        }
        this.itemId = itemId;

        if(payCallback == null) {
            return;
        }
        this.payCallback = payCallback;

        final SkuDetails skuDetails = skuDetailsMap.get(itemId);
        if (skuDetails == null) {
            if(this.payCallback != null){
                payCallback.onFail("SkuDetail is not exist");}

            ArrayList<String> productIdList = new ArrayList<>();
            productIdList.add(itemId);
            getProductInfo(context, productIdList, null);
            return;
        }

        // The shared OrderInfo instance gets the price and currency here and is then sent to
        // payOrderRegist.
        OrderInfo mOrderInfo = OrderInfo.getInstance();
        // Price micros divided by 10000 give hundredths of the currency unit; the long division
        // already truncates, e.g. 995000 micros give 99.
        mOrderInfo.setItemAmount(Math.round(skuDetails.getPriceAmountMicros() / 10000L));
        mOrderInfo.setCurrencyCode(skuDetails.getPriceCurrencyCode());

        LogUtil.print("orderInfo:" + mOrderInfo.toString());

        BelrevexHttpMethods.getInstance().payOrderRegist(context, mOrderInfo, new ObserverOnNextAndErrorListener<Map<String,String>>() {
            @Override
            public void onNext(Map<String, String> result) {
                // The server order id must exist before Google Play is opened, since
                // handlePurchase ties the purchase to it; an empty id is routed to onError like
                // any failed request.
                String order = result.get("orderId");
                LogUtil.print("order == "+order);
                if (TextUtils.isEmpty(order)) {
                    onError(new BelrevexException(-1, new RuntimeException("order invalidation , Please Try Again")));
                    return;
                }
                mCallbackInfo = order;

                if (HLSdk.userExtReporter != null){
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("itemId", OrderInfo.getInstance().getItemId());
                    HLSdk.userExtReporter.report("open_purchase", map);
                }

                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                // getClient may start reconnecting here, but the purchase flow is launched only if
                // canPay is already true.
                BillingClient client = getClient(context, 3);
                if (canPay && client != null) {
                    // The context passed to process is cast to Activity here, so it must be one.
                    BillingResult launchResult = client.launchBillingFlow((Activity) context, billingFlowParams);
                    int responseCode = launchResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // the outcome arrives through onPurchasesUpdated
                    } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        // The product is still held from an earlier purchase, so owned purchases
                        // are consumed and reported while this attempt is still failed.
                        queryPurchases(context);
                        payCallback.onFail("pay err code:" + responseCode);
                    } else {
                        payCallback.onFail("pay err code:" + responseCode);
                    }
                } else {
                    payCallback.onFail("BillingClient init fail");
                }
            }

            @Override
            public void onError(BelrevexException e) {
                Log.i("accesss", "payOrderRegist BelrevexException == " + e.toString());
                if (e.getCode() == -2) {
                    payCallback.onFail("close");
                } else {
                    payCallback.onFail("BelrevexException == " + e.toString());
                }
            }
        });
    }

    /**
     * Needs an established connection: while canPay is false it fails at once without querying.
     * Results arrive on a library thread and are moved to the activity's UI thread, so cache
     * writes and callbacks all happen on that thread.
     */
    public void getProductInfo(Context context, List<String> itemIds, final ProductCallback productCallback) {
        if (!canPay || itemIds == null || itemIds.isEmpty()) {
            if(productCallback != null){
                productCallback.onFail("empty canPay:" + canPay);}
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(itemIds).setType(BillingClient.SkuType.INAPP);
        BillingClient client = getClient(context, 3);
        if (client != null) {
            client.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                List<PayProduct> productList = new ArrayList<>();
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    PayProduct product = new PayProduct();
                                    product.setItemId(skuDetails.getSku());
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                    // Price uses the same hundredths scale as process, e.g.
                                    // 4990000 micros give "499"; PriceLocal holds the currency
                                    // code and PriceTag the store's formatted price text.
                                    product.setPrice(String.valueOf(Math.round(skuDetails.getPriceAmountMicros() / 10000L)));
                                    product.setPriceLocal(skuDetails.getPriceCurrencyCode());
                                    product.setPriceTag(skuDetails.getPrice());
                                    productList.add(product);
                                }
                                if(productCallback != null){
                                    productCallback.onProductInfo(productList);}
                            } else {
                                if(productCallback != null){
                                    productCallback.onFail("getSkuDetailsResponse code:" + billingResult.getResponseCode());}
                            }
                        }
                    });
                }
            });
        } else {
            if (productCallback != null)
            {productCallback.onFail("BillingClient init fail");}
        }
    }

    /**
     * Only PURCHASED purchases are consumed and reported; PENDING ones fail the current callback
     * and are not recorded, and other states are ignored.
     */
    private void handlePurchase(Context context, final Purchase purchase) {
        LogUtil.logEvent("handlePurchase:" + purchase.toString());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Purchases found by queryPurchases carry whichever order id was registered last, or
            // "unknown" when none was registered in this run.
            final String orderInfo = TextUtils.isEmpty(mCallbackInfo) ? "unknown" : mCallbackInfo;
            final ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            BillingClient client = getClient(context, 3);
            // If the client is not connected the purchase is left unconsumed and nothing is
            // recorded or reported.
            if (client != null && canPay) {
                client.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(final BillingResult billingResult, String s) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                    // The record is written after consumption but before the
                                    // server call, so if the app stops or the request fails,
                                    // tryFixFailedOrder can still resend the purchase.
                                    OrderManager.saveFailedOrderArgs(orderFilePath, orderInfo,
                                            purchase.getOriginalJson(),
                                            purchase.getSignature(),
                                            failedOrder);

                                    try {

                                        // JSON and signature are URL-encoded for the request; an
                                        // encoding failure is caught below and leaves the record
                                        // in the retry file.
                                        BelrevexHttpMethods.getInstance().googleSurePay(
                                                context,
                                                "google",
                                                orderInfo,
                                                URLEncoder.encode(purchase.getOriginalJson(), "UTF-8"),
                                                URLEncoder.encode(purchase.getSignature(), "UTF-8"),
                                                new ObserverOnNextAndErrorListener<String>() {

                                                    @Override
                                                    public void onNext(String result) {
                                                        LogUtil.print("result:" + result);
                                                        if (failedOrder != null) {
                                                            LogUtil.print("remove order. orderInfo:" + orderInfo + "||" + purchase.getOriginalJson() + "||" + purchase.getSignature());
                                                            // The removal key must match the stored record
                                                            // exactly, in orderId||JSON||signature form, or the
                                                            // record would be resent on every later process
                                                            // call.
                                                            failedOrder.remove(orderInfo + "||" + purchase.getOriginalJson() + "||" + purchase.getSignature());
                                                            OrderManager.saveFailedOrder(orderFilePath, failedOrder);
                                                        }

                                                        // Success is reported only for purchases containing
                                                        // the product requested by the latest process call,
                                                        // so purchases of other products found by a query
                                                        // stay silent.
                                                        for (String sku : purchase.getSkus()){
                                                            if (sku.equals(itemId)){
                                                                payCallback.onSuccess() ;
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(BelrevexException error) {
                                                        Log.i("access", "BelrevexException == " + error.toString());

                                                        // On failure the record stays in the retry file and
                                                        // is resent by a later process call.
                                                        for (String sku : purchase.getSkus()){
                                                            if (sku.equals(itemId)){
                                                                payCallback.onFail(error.getMessage());
                                                            }
                                                        }
                                                    }
                                                });
                                    } catch (Exception e) {
                                        Log.d("access","Notify server error." + e.getMessage());}
                                    }
                            }
                        });
                    }
                });
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            if (payCallback != null){payCallback.onFail("pending");}
        }

    }

    /**
     * Lists owned one-time purchases and hands each to handlePurchase on the UI thread; a non-OK
     * result or an empty list does nothing. The connection retry budget here is five.
     */
    public void queryPurchases(Context context) {
        final BillingClient client = getClient(context, 5);
        if (client != null) {
            client.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchasesList) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchasesList != null && !purchasesList.isEmpty()) {
                                    for (Purchase purchase : purchasesList) {
                                        handlePurchase(context, purchase);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the order id from the most recent successful registration, or null before any.
     */
    public static String getCallbackInfo() {
        return mCallbackInfo;
    }

    /**
     * Each record is split on || into order id, purchase JSON and signature and resent; only a
     * confirmed record is removed and the file rewritten, while failed resends stay for the next
     * call. Any exception, such as a record with fewer than three parts, stops the remaining
     * records for this call.
     */
    private void tryFixFailedOrder() {
        try {
            //尝试挽救失败订单
            for (final String order : failedOrder) {
                String[] args = order.split("\\|\\|");
                BelrevexHttpMethods.getInstance().googleSurePay(activity,
                        "google", args[0], URLEncoder.encode(args[1], "UTF-8"),
                        URLEncoder.encode(args[2], "UTF-8"), new ObserverOnNextAndErrorListener<String>() {

                            @Override
                            public void onNext(String result) {
                                Log.i("surepay", "result:" + result);
                                failedOrder.remove(order);
                                OrderManager.saveFailedOrder(orderFilePath, failedOrder);
                            }

                            @Override
                            public void onError(BelrevexException error) {
                                Log.i("surepay", "BelrevexException == " + error.toString());
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();}
        }
}
