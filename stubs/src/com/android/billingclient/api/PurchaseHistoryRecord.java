// Stand-in for Google Play Billing (no store here): the shape of the library's class, nothing more.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
    private final String productId;

    PurchaseHistoryRecord(String productId) {
        this.productId = productId;
    }

    /** The library's constructor: the record's JSON (its "productId") and signature. */
    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws org.json.JSONException {
        this(new org.json.JSONObject(jsonPurchaseInfo).getString("productId"));
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord" + getProducts();
    }
}
