/*
 * Stand-in for the Google Play Billing purchase record in this project. It is built from the
 * purchase JSON ("productId", "purchaseToken", "purchaseState" holding a PurchaseState value)
 * and the signature, and keeps both verbatim for the server.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.productId = json.optString("productId");
        this.purchaseToken = json.optString("purchaseToken");
        this.purchaseState = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (!productId.isEmpty()) {
            skus.add(productId);
        }
        return skus;
    }

    @Override
    public String toString() {
        return "Purchase{json=" + originalJson + ", signature=" + signature + "}";
    }
}
