package com.google.android.gms.ads.d0;

/** Stand-in for an obfuscated Google Mobile Ads type (d0.a_2) that CollageFragmentHelper takes as its ad view. */
public class a_2 {
}
