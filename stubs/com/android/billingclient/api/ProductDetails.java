package com.android.billingclient.api;

/** Stand-in for Play Billing's ProductDetails: a product's id. */
public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    /** getProductId(). */
    public String b() {
        return productId;
    }
}
