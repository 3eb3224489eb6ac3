/*
 * Stand-in for the Google Play Billing client in this project. It plays the store on its own:
 * a fixed product catalogue, the Play account's owned purchases and the payments a test has
 * lined up for the next purchase flow. Every asynchronous answer is posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** What the Play account owns; consumed purchases leave this list. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** sku -> purchase the user pays at the next purchase flow of that sku (filled by tests). */
    public static final Map<String, Purchase> pendingPayments = new HashMap<>();

    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();

    static {
        addProduct("gem_60", 990000L, "$0.99");
        addProduct("gem_300", 4990000L, "$4.99");
        addProduct("gem_980", 9990000L, "$9.99");
    }

    private static void addProduct(String sku, long micros, String price) {
        CATALOGUE.put(sku, new SkuDetails(sku, SkuType.INAPP, price, micros, "USD"));
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the library keeps it to reach the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** The stand-in holds no service connection, so there is nothing to end. */
    public void endConnection() {
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        if (!CATALOGUE.containsKey(sku)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        if (findOwned(sku) != null) {
            return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
        }
        // No purchase screen appears: with no payment lined up for the sku the flow ends as
        // USER_CANCELED.
        mainHandler.post(() -> {
            Purchase paid = pendingPayments.remove(sku);
            if (paid == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            ownedPurchases.add(paid);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(paid);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        mainHandler.post(() -> {
            if (!SkuType.INAPP.equals(params.getSkuType())) {
                responseListener.onSkuDetailsResponse(
                        new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE), new ArrayList<>());
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                SkuDetails details = CATALOGUE.get(sku);
                if (details != null) {
                    found.add(details);
                }
            }
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        mainHandler.post(() -> {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(token)) {
                    ownedPurchases.remove(purchase);
                    responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), token);
                    return;
                }
            }
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED), token);
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        // The sku type is ignored here and every owned purchase is returned; the library filters
        // by type.
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK), new ArrayList<>(ownedPurchases)));
    }

    private static Purchase findOwned(String sku) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getSkus().contains(sku)) {
                return purchase;
            }
        }
        return null;
    }
}
