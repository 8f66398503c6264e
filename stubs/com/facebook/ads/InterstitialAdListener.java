// Stand-in for Audience Network's interstitial listener.
package com.facebook.ads;

/**
 * Unlike the SDK's interface, this one extends no AdListener.
 */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onError(Ad ad, AdError error);
}
