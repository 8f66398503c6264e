package com.bratetia.photocollage.utils;

import android.text.TextUtils;

public class NativeAdUtils {
    /**
     * @return true if the ad has a headline but no body.
     */
    public static boolean isMissingBody(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        // TextUtils.isEmpty treats null and "" alike for both fields.
        return !TextUtils.isEmpty(headline) && TextUtils.isEmpty(body);
    }
}
