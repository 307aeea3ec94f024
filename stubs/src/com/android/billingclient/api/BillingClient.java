// Stand-in for Google Play Billing (no store here): nothing is ever bought, so every query
// answers "unpaid". Only a test's own call to setPurchasedProductsForTest records a purchase.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    private static final List<String> purchasedProducts = new CopyOnWriteArrayList<>();

    public BillingClient(Context context) {
    }

    /** Product ids the store reports as bought: none, unless a test set some. */
    public List<String> queryPurchasedProducts() {
        return new ArrayList<>(purchasedProducts);
    }

    public static void setPurchasedProductsForTest(String... productIds) {
        purchasedProducts.clear();
        purchasedProducts.addAll(Arrays.asList(productIds));
    }
}
