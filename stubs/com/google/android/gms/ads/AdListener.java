package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: ad loading events. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
