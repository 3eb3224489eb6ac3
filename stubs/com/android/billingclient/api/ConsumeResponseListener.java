/*
 * Stand-in for the Google Play Billing consume listener in this project: receives the outcome
 * of BillingClient.consumeAsync with the purchase token it was about.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
