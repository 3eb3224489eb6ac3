/*
 * Stand-in for the Google Play Billing owned-purchases listener in this project: receives the
 * answer of BillingClient.queryPurchasesAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
