package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient: connects at once, holds no products, and owns only
 * the in-app purchases a test adds. Every answer comes on the main thread.
 */
public class BillingClient {
    private static final int OK = 0;
    private static final int ITEM_NOT_OWNED = 8;
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private BillingClient() {
    }

    /** Test hook: the user now owns this in-app purchase. The app never calls it. */
    public static void addOwnedPurchase(Purchase purchase) {
        ownedPurchases.add(purchase);
    }

    /** Test hook: the user owns nothing again. The app never calls it. */
    public static void clearOwnedPurchases() {
        ownedPurchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        post(() -> listener.onProductDetailsResponse(new BillingResult(OK), new ArrayList<>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if ("inapp".equals(params.productType)) {
            purchases.addAll(ownedPurchases);
        }
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.d().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = OK;
            }
        }
        BillingResult result = new BillingResult(code);
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static class Builder {
        /** No purchase flow is ever launched here, so there are no updates to report. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        /** enablePendingPurchases(). */
        public Builder b() {
            return this;
        }

        /** build(). */
        public BillingClient a() {
            return new BillingClient();
        }
    }
}
