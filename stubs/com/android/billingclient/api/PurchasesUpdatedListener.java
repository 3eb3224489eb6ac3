/*
 * Stand-in for the Google Play Billing purchase listener in this project: receives the outcome
 * of every purchase flow started by BillingClient.launchBillingFlow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
