// Stand-in for Google Play Billing (no store here): the shape of the library's class, nothing more.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
