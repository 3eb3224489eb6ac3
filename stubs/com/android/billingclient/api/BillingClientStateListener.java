/*
 * Stand-in for the Google Play Billing connection listener in this project: told when the
 * stand-in client has connected (or lost its connection).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
