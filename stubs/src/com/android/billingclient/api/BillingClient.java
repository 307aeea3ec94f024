// Stand-in for Google Play Billing (no store here): nothing is ever bought, so every query
// answers "unpaid". Only a test's own call to setPurchasedProductsForTest records a purchase.
// The store is reachable (the connection is set up) but sells nothing: product details come back
// empty with SERVICE_UNAVAILABLE, and a purchase flow ends as cancelled with no purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    private static final List<String> purchasedProducts = new CopyOnWriteArrayList<>();

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Connects at once and calls the listener on the caller's thread, whereas Play Billing binds
     * to its service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        if (isReady()) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            return;
        }
        connectionState = ConnectionState.CONNECTED;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /** The store sells nothing here: no product details. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        // Answers even before startConnection; Play Billing gives SERVICE_DISCONNECTED when not
        // connected.
        responseListener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_UNAVAILABLE), Collections.emptyList());
    }

    /** A purchase flow never buys anything: it ends as cancelled, with no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        BillingResult cancelled = result(BillingResponseCode.USER_CANCELED);
        mainHandler.post(() -> listener.onPurchasesUpdated(cancelled, null));
        return result(BillingResponseCode.OK);
    }

    /** Nothing is ever bought here, so there is no purchase to acknowledge. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Ignores the token and the connection state; Play Billing answers SERVICE_DISCONNECTED
        // when not connected.
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        if (!isReady()) {
            responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String productId : purchasedProducts) {
            records.add(new PurchaseHistoryRecord(productId));
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
    }

    /** Product ids the store reports as bought: none, unless a test set some. */
    public List<String> queryPurchasedProducts() {
        return new ArrayList<>(purchasedProducts);
    }

    public static void setPurchasedProductsForTest(String... productIds) {
        purchasedProducts.clear();
        purchasedProducts.addAll(Arrays.asList(productIds));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
