/*
 * Fills the inflated large native ad layout from a Google Mobile Ads NativeAd and registers each
 * filled child with the enclosing NativeAdView so the SDK can attribute clicks and impressions.
 * The constructor only inflates, so setNativeAd must run before the ad shows any content. It
 * applies dark colors, chooses the secondary line, shows or hides the rating and icon, and calls
 * NativeAdView.setNativeAd only once every asset view has been registered. Every child lookup goes
 * through findCachedView, which keeps findViewById results in a map keyed by resource id.
 */
package com.bratetia.photocollage.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.bratetia.photocollage.R
import com.bratetia.photocollage.ThemeAttrs
import com.bratetia.photocollage.utils.NativeAdUtils
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/** A view shown to the user which displays an ad.  */
class NativeViewLarge(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Created on first use by findCachedView and filled on demand; it stays null until that first
     * lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.themeAttrs, defStyleAttr, 0)
        typedArray.getBoolean(0, false)
        typedArray.recycle()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Passing this as the root attaches the layout's children directly under this FrameLayout,
        // which is what lets findViewById on this view reach them.
        inflater.inflate(R.layout.native_large, this)
    }

    /**
     * Binds one ad into the shared layout; calling it again for another ad overwrites the same
     * cached views.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon

        (findCachedView(R.id.native_container) as RelativeLayout)
          .setBackgroundColor(ContextCompat.getColor(context, R.color.native_bg_dark))
        (findCachedView(R.id.btn_call_to_action) as AppCompatButton)
          .setBackground(ContextCompat.getDrawable(context, R.drawable.nav_button_stroke_dark))

        (findCachedView(R.id.tv_primary) as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
        (findCachedView(R.id.tv_secondary) as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
        (findCachedView(R.id.btn_call_to_action) as AppCompatButton).setTextColor(ContextCompat.getColor(context, R.color.white))
        (findCachedView(R.id.tv_tertiary) as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))

        (findCachedView(R.id.native_ad_view) as NativeAdView)
          .setCallToActionView(findCachedView(R.id.btn_call_to_action))
        (findCachedView(R.id.native_ad_view) as NativeAdView).setHeadlineView(findCachedView(R.id.tv_primary))
        (findCachedView(R.id.native_ad_view) as NativeAdView)
          .setMediaView(findCachedView(R.id.media_view) as MediaView?)

        (findCachedView(R.id.tv_secondary) as TextView).visibility = View.VISIBLE
        // The secondary line falls back in order: the store name when NativeAdUtils.isMissingBody
        // reports true, otherwise a non-empty advertiser, otherwise an empty string. For example,
        // a null store with advertiser "Acme" yields "Acme" and binds tv_secondary as the
        // advertiser view.
        var secondaryText: String
        if (store != null && NativeAdUtils.isMissingBody(nativeAd)) {
            secondaryText = store
            (findCachedView(R.id.native_ad_view) as NativeAdView)
              .storeView = findCachedView(R.id.tv_secondary)
        } else if (!TextUtils.isEmpty(advertiser)) {
            // TextUtils.isEmpty returns true for null, so reaching this branch means advertiser is
            // non-null.
            secondaryText = advertiser!!
            (findCachedView(R.id.native_ad_view) as NativeAdView).setAdvertiserView(
                findCachedView(
                    R.id.tv_secondary
                )
            )
        } else {
            secondaryText = ""
        }
        headline?.let { (findCachedView(R.id.tv_primary) as TextView).text = it }
        cta?.let { (findCachedView(R.id.btn_call_to_action) as AppCompatButton).text = it }
        // A positive rating replaces the secondary text chosen above, so a rating of 4.5 shows "
        // 4.5" next to the bar. A null or zero rating hides the bar and shows the store or
        // advertiser text instead.
        if (starRating != null && starRating > 0) {
            val rating = starRating.toFloat()
            (findCachedView(R.id.tv_secondary) as TextView).text =
              String.format(" %.1f", rating)
            (findCachedView(R.id.rating_bar) as RatingBar).visibility = View.VISIBLE
            (findCachedView(R.id.rating_bar) as RatingBar).max = 5
            (findCachedView(R.id.rating_bar) as RatingBar).rating = rating
            (findCachedView(R.id.native_ad_view) as NativeAdView)
              .setStarRatingView(findCachedView(R.id.rating_bar))
        } else {
            (findCachedView(R.id.tv_secondary) as TextView).text = secondaryText
            (findCachedView(R.id.tv_secondary) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.rating_bar) as RatingBar).visibility = View.GONE
        }

        // The icon view is registered with the NativeAdView only when the ad supplies an icon;
        // otherwise it is collapsed so it takes no space.
        if (icon != null) {
            (findCachedView(R.id.iv_icon) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.iv_icon) as ImageView).setImageDrawable(icon.drawable)
            (findCachedView(R.id.native_ad_view) as NativeAdView).iconView = findCachedView(R.id.iv_icon)
        } else {
            (findCachedView(R.id.iv_icon) as ImageView).visibility = View.GONE
        }

        if ((findCachedView(R.id.tv_tertiary) as TextView?) != null || body != null) {
            (findCachedView(R.id.tv_tertiary) as TextView).text = body
            (findCachedView(R.id.native_ad_view) as NativeAdView)
              .bodyView = findCachedView(R.id.tv_tertiary)
        }
        (findCachedView(R.id.native_ad_view) as NativeAdView).setNativeAd(nativeAd)
    }

    /**
     * On a miss it calls findViewById and stores the result. A stored null still counts as a miss,
     * so ids absent from the layout are looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
