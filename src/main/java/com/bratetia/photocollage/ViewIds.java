package com.bratetia.photocollage;

/**
 * Ids of the views in R.layout.native_large that NativeViewLarge fills.
 */
public final class ViewIds {
    public static final int nativeContainer = R.id.native_container;
    public static final int btnCallToAction = R.id.btn_call_to_action;
    public static final int tvPrimary = R.id.tv_primary;
    public static final int tvSecondary = R.id.tv_secondary;
    public static final int tvTertiary = R.id.tv_tertiary;
    public static final int nativeAdView = R.id.native_ad_view;
    public static final int mediaView = R.id.media_view;
    public static final int ratingBar = R.id.rating_bar;
    public static final int ivIcon = R.id.iv_icon;
}
