/*
 * Load never reports a failure here, whatever ad unit or request is passed, unlike Google Mobile
 * Ads.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.PlainAds;

/** Stand-in for Google Mobile Ads' InterstitialAd: loads hand a plain ad that reports shown, then dismissed. */
public abstract class InterstitialAd {
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        PlainAds.post(() -> loadCallback.onAdLoaded(new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                PlainAds.showAndDismiss(callback);
            }
        }));
    }
}
