/*
 * Global mutable ad settings: an on/off switch, the provider name, and banner and interstitial
 * unit IDs.
 */
package com.bratetia.photocollage.utils;

public class AdConfig {
    // ADS
    // ========
    public static boolean adsEnabled = true;
    public static String adProvider = "admob";
    public static String adIdBanner = "";
    public static String adIdInterstitial = "";
}
