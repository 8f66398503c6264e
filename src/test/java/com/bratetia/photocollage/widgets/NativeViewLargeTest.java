package com.bratetia.photocollage.widgets;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bratetia.photocollage.ViewIds;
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
        return ((TextView) v.findViewById(ViewIds.tvSecondary)).getText().toString();
    }

    private static int shown(NativeViewLarge v, int id) {
        return v.findViewById(id).getVisibility();
    }

    @Test
    public void storeAdvertiserRatingAndIconRules() {
        NativeViewLarge v = show("Store", "", null, null);
        NativeAdView ad = v.findViewById(ViewIds.nativeAdView);
        assertEquals("store when the body is missing", "Store", secondary(v));
        assertSame(v.findViewById(ViewIds.tvSecondary), ad.getStoreView());
        assertEquals(View.GONE, shown(v, ViewIds.ratingBar));
        assertEquals(View.GONE, shown(v, ViewIds.ivIcon));
        assertNull(ad.getIconView());

        Drawable icon = new ColorDrawable();
        v = show("Store", "Body", null, icon);
        ad = v.findViewById(ViewIds.nativeAdView);
        assertEquals("advertiser when there is a body", "Advertiser", secondary(v));
        assertNull(ad.getStoreView());
        assertEquals("Body", ((TextView) v.findViewById(ViewIds.tvTertiary)).getText().toString());
        assertEquals(View.VISIBLE, shown(v, ViewIds.ivIcon));
        assertSame(icon, ((ImageView) v.findViewById(ViewIds.ivIcon)).getDrawable());

        v = show(null, "Body", 3.96, null);
        assertEquals(String.format(" %.1f", 4.0), secondary(v));
        assertEquals(View.VISIBLE, shown(v, ViewIds.ratingBar));
        assertEquals(View.VISIBLE, shown(v, ViewIds.tvSecondary));
    }
}
