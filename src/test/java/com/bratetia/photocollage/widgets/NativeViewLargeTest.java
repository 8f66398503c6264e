/*
 * Checks how NativeViewLarge fills its layout and registers views on its NativeAdView. The ad is
 * built here with a fixed advertiser and headline plus the given store, body, rating and icon.
 * Three cases cover a missing body, a present body with an icon, and a star rating without a
 * store.
 */
package com.bratetia.photocollage.widgets;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bratetia.photocollage.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeViewLargeTest {
    private static NativeViewLarge show(String store, String body, Double stars, Drawable icon) {
        NativeViewLarge v = new NativeViewLarge(RuntimeEnvironment.getApplication(), null);
        v.setNativeAd(new NativeAd() {
            @Override public String getStore() { return store; }
            @Override public String getAdvertiser() { return "Advertiser"; }
            @Override public String getHeadline() { return "Headline"; }
            @Override public String getBody() { return body; }
            @Override public Double getStarRating() { return stars; }
            @Override public Image getIcon() {
                return icon == null ? null : new Image() {
                    @Override public Drawable getDrawable() { return icon; }
                };
            }
        });
        return v;
    }

    private static String secondary(NativeViewLarge v) {
        return ((TextView) v.findViewById(R.id.tv_secondary)).getText().toString();
    }

    private static int shown(NativeViewLarge v, int id) {
        return v.findViewById(id).getVisibility();
    }

    @Test
    public void storeAdvertiserRatingAndIconRules() {
        // An empty body counts as missing, so the store takes the secondary line and is registered
        // as the store view.
        NativeViewLarge v = show("Store", "", null, null);
        NativeAdView ad = v.findViewById(R.id.native_ad_view);
        assertEquals("store when the body is missing", "Store", secondary(v));
        assertSame(v.findViewById(R.id.tv_secondary), ad.getStoreView());
        assertEquals(View.GONE, shown(v, R.id.rating_bar));
        // Without an icon, the icon view is GONE and not registered.
        assertEquals(View.GONE, shown(v, R.id.iv_icon));
        assertNull(ad.getIconView());

        Drawable icon = new ColorDrawable();
        v = show("Store", "Body", null, icon);
        ad = v.findViewById(R.id.native_ad_view);
        assertEquals("advertiser when there is a body", "Advertiser", secondary(v));
        // With a body, the advertiser takes the line and no store view is registered.
        assertNull(ad.getStoreView());
        assertEquals("Body", ((TextView) v.findViewById(R.id.tv_tertiary)).getText().toString());
        assertEquals(View.VISIBLE, shown(v, R.id.iv_icon));
        assertSame(icon, ((ImageView) v.findViewById(R.id.iv_icon)).getDrawable());

        v = show(null, "Body", 3.96, null);
        // The rating shows with one decimal after a space, so 3.96 becomes " 4.0". Formatting the
        // expected value the same way keeps the locale's decimal sign out of the check.
        assertEquals(String.format(" %.1f", 4.0), secondary(v));
        assertEquals(View.VISIBLE, shown(v, R.id.rating_bar));
        // Rating and secondary text both show even without a store.
        assertEquals(View.VISIBLE, shown(v, R.id.tv_secondary));
    }
}
