// Stand-in for Google Play Billing (no store here): the shape of the library's class, nothing more.
// The stand-in store never creates one: no purchase is ever made here.
package com.android.billingclient.api;

import java.util.List;

public abstract class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    /**
     * Unlike Play Billing, no constructor: no Purchase can exist.
     */
    private Purchase() {
    }

    public abstract List<String> getProducts();

    public abstract String getPurchaseToken();

    public abstract int getPurchaseState();

    public abstract boolean isAcknowledged();
}
