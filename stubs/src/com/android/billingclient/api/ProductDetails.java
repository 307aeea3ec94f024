// Stand-in for Google Play Billing (no store here): the shape of the library's class, nothing more.
// The stand-in store sells nothing, so it never creates one.
package com.android.billingclient.api;

public abstract class ProductDetails {
    private ProductDetails() {
    }

    public abstract String getProductId();

    public abstract String getProductType();

    public abstract String getTitle();
}
