package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's Purchase: one product's purchase, its state, token and acknowledgement. */
public class Purchase {
    private final String productId;
    private final int state;
    private final String token;
    boolean acknowledged;

    /** state: 1 = purchased, 2 = pending. */
    public Purchase(String productId, int state, String token, boolean acknowledged) {
        this.productId = productId;
        this.state = state;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    /** getProducts(). */
    public List<String> b() {
        return Collections.singletonList(productId);
    }

    /** getPurchaseState(). */
    public int c() {
        return state;
    }

    /** getPurchaseToken(). */
    public String d() {
        return token;
    }

    /** isAcknowledged(). */
    public boolean f() {
        return acknowledged;
    }
}
