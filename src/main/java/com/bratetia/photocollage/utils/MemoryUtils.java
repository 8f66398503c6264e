/*
 * Estimates a sample size for loading count images from the heap space left, capped by coef /
 * sqrt(count).
 */
package com.bratetia.photocollage.utils;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.util.concurrent.atomic.AtomicInteger;

public class MemoryUtils {


    public static void prepare(Context context) {
    }
    private static final AtomicInteger threadId = new AtomicInteger(1);

    /*
     * scale = coef / sqrt(n)
     */
    private static int computeScale(int n, float coef) {
        return (int) (coef / Math.sqrt(n));
    }


    public static double availableMemory() {
        // Maximum Java heap minus Java heap in use minus native heap allocated; the result can be
        // negative.
        final double jTotal = Runtime.getRuntime().maxMemory();
        final double jUsed = Runtime.getRuntime().totalMemory() -
                Runtime.getRuntime().freeMemory();
        final double nUsed = Debug.getNativeHeapAllocatedSize();

        // Free Mem = max Java mem - Java used mem - native used mem
        return jTotal - jUsed - nUsed;
    }


    public static int calculateSampleSize(Context context, int count, float coef) {
        final int BYTE_PER_PIXEL_IN_LOW_ANDROID = 160;
        final int BYTE_PER_PIXEL_IN_HIGH_ANDROID = 60;

        float bytePerPixel;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            bytePerPixel = BYTE_PER_PIXEL_IN_LOW_ANDROID;
            // Old API levels assume 160 bytes per pixel and replace the caller's coef with 800.
            coef = 800.0f;
        } else {
            bytePerPixel = BYTE_PER_PIXEL_IN_HIGH_ANDROID;
        }
        double available = availableMemory();

        // E.g. 240,000,000 bytes free, count 4 and 60 bytes per pixel give sqrt(1,000,000) = 1000;
        // with coef 1000 the cap is 1000 / 2 = 500, so 500 is returned. Negative memory makes sqrt
        // NaN, which casts to 0 and falls back to the cap.
        int sampleSize = (int) Math.sqrt(available / (count * bytePerPixel));
        if (sampleSize <= 0) {
            sampleSize = computeScale(count, coef);
        }
        final int realSampleSize = computeScale(count, coef);
        return Math.min(sampleSize, realSampleSize);
    }
}
