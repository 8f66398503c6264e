package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in helper (no Google Mobile Ads class): answers ad calls on the main thread. */
public final class PlainAds {
    private PlainAds() {
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** What a plain full-screen ad's show(Activity) does: reports shown, then dismissed. */
    public static void showAndDismiss(FullScreenContentCallback callback) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
