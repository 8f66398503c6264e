package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingResult: a response code (0 = OK). */
public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** getResponseCode(). */
    public int a() {
        return responseCode;
    }
}
