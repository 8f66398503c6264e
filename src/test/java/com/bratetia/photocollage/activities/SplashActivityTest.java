/*
 * Covers the splash screen: its animated logo, the four-second hand-off to the home screen, how an
 * owned purchase turns ads off, and the interstitial helper. Before each test ads are switched on
 * with the admob provider, and after each one the purchases registered on BillingClient are
 * cleared, because both live in static state shared across tests. launch() builds and resumes the
 * activity and idles the main looper once, so work posted during start-up has run.
 */
package com.bratetia.photocollage.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bratetia.photocollage.R;
import com.bratetia.photocollage.utils.AdConfig;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void ads() {
        AdConfig.adsEnabled = true;
        AdConfig.adProvider = "admob";
    }

    @After
    public void unpaid() {
        BillingClient.clearOwnedPurchases();
    }

    private static SplashActivity launch() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @Test
    public void launchShowsGifThenMainAfterFourSeconds() throws Exception {
        SplashActivity a = launch();
        ImageView logo = a.findViewById(R.id.logo_img);
        // Glide decodes the GIF off the main thread, so this polls up to 5 s until the logo holds
        // a GifDrawable.
        for (int i = 0; i < 200 && !(logo.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(logo.getDrawable() instanceof GifDrawable);
        assertTrue(AdConfig.adsEnabled);
        // The ad loaded at start-up, kept to check it is used on the way out.
        InterstitialAd preloaded = a.adMobInterstitial;
        assertNotNull(preloaded);
        // At 3.9 s nothing has started; the next 100 ms crosses the 4 s mark and MainActivity
        // starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // A different reference means the preloaded ad was used and replaced.
        assertNotSame("the preloaded ad was shown", preloaded, a.adMobInterstitial);
    }

    @Test
    public void onlyPurchasedRemoveAdTurnsAdsOffAndIsAcknowledged() {
        Purchase pending = new Purchase("remove_ad", 2, "pending", false);
        BillingClient.addOwnedPurchase(pending);
        launch();
        // The first purchase leaves ads on; only the second, built with a different state and
        // token, switches them off.
        assertTrue(AdConfig.adsEnabled);
        assertFalse(pending.f());
        // Cleared so the second launch sees just the new purchase.
        BillingClient.clearOwnedPurchases();
        Purchase bought = new Purchase("remove_ad", 1, "token", false);
        BillingClient.addOwnedPurchase(bought);
        launch();
        assertFalse(AdConfig.adsEnabled);
        assertTrue(bought.f());
    }

    @Test
    public void showInterstitialThenRunsCallbackOnce() {
        SplashActivity a = launch();
        InterstitialAd loaded = a.adMobInterstitial;
        int[] runs = {0};
        AdConfig.adsEnabled = false;
        // With ads off the callback runs at once, and idling neither repeats it nor replaces the
        // loaded ad.
        a.showInterstitialThen(() -> runs[0]++);
        assertEquals(1, runs[0]);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, runs[0]);
        assertSame(loaded, a.adMobInterstitial);

        AdConfig.adsEnabled = true;
        // With ads on and one loaded, the callback is held until the looper idles, and by then the
        // shown ad has been replaced.
        a.showInterstitialThen(() -> runs[0]++);
        assertEquals("waits for the ad to close", 1, runs[0]);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, runs[0]);
        assertNotNull(a.adMobInterstitial);
        assertNotSame("shown ad dropped, next one loaded", loaded, a.adMobInterstitial);

        // With no ad at all the callback runs immediately, and a fresh load still begins, filling
        // the field after idling.
        a.adMobInterstitial = null;
        a.showInterstitialThen(() -> runs[0]++);
        assertEquals(3, runs[0]);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, runs[0]);
        assertNotNull(a.adMobInterstitial);
    }
}
