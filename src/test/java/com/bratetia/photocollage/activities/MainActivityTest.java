/*
 * Checks the home screen's gallery gate and its interstitial helper on Robolectric. setUp makes
 * AsyncTask work run inline and installs FakeMediaStore so the gallery has photos. home(), click()
 * and answer() each idle the main looper after acting, so assertions see posted work done. The
 * permission test drives the request-and-answer cycle by hand, because Robolectric records
 * permission requests without answering them. The ad test swaps MainActivity's static interstitial
 * for a stub that captures its content callback.
 */
package com.bratetia.photocollage.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.bratetia.photocollage.Callback;
import com.bratetia.photocollage.FakeMediaStore;
import com.bratetia.photocollage.R;
import com.bratetia.photocollage.collagelib.CollageFragmentHelper;
import com.bratetia.photocollage.gallerylib.GalleryFragment;
import com.bratetia.photocollage.utils.AdConfig;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws IOException {
        // BackgroundTask works at once; its result arrives when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Must run before home() so any media query the gallery makes finds rows.
        FakeMediaStore.install(RuntimeEnvironment.getApplication());
    }

    public static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles once after setup so results posted by BackgroundTask are delivered before the
        // caller looks.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Clicks a rack item; returns the gallery it opened, or null. */
    public static GalleryFragment click(MainActivity activity, int itemId) {
        activity.findViewById(itemId).performClick();
        shadowOf(getMainLooper()).idle();
        // Null when no gallery fragment is attached, as when the click only asked for permission.
        return CollageFragmentHelper.getGalleryFragment(activity);
    }

    static void answer(MainActivity activity, int result) {
        // Answers the most recent request with a single result, matching one requested permission;
        // a request must already exist.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rackItemOpensTheGalleryOnlyWithMediaPermission() {
        MainActivity activity = home();
        // Without the grant, the click only requests the permission and no gallery appears.
        assertNull(click(activity, R.id.item1));
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertNull(CollageFragmentHelper.getGalleryFragment(activity));
        // A denial leaves the home screen as it was, action bar included.
        assertTrue(activity.getSupportActionBar().isShowing());

        // The same request is answered again, granted this time; the gallery opens and hides both
        // the action bar and the rack.
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(CollageFragmentHelper.getGalleryFragment(activity).isVisible());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.rack_view).getVisibility());
    }

    @Test
    public void showInterstitialAndRunRunsTheCallbackOnce() {
        MainActivity activity = home();
        int[] runs = new int[1];
        Callback callback = () -> runs[0]++;
        FullScreenContentCallback[] events = new FullScreenContentCallback[1];
        // The stub keeps the callback the helper installs, so the test plays the ad's show and
        // dismiss events itself; show checks the ad is shown on the home activity.
        MainActivity.adMobInterstitial = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                events[0] = callback;
            }

            @Override
            public void show(Activity on) {
                assertSame(activity, on);
            }
        };
        MainActivity.showInterstitialAndRun(callback);
        // The callback waits while the ad is up and runs only on dismissal.
        assertEquals(0, runs[0]);
        events[0].onAdShowedFullScreenContent();
        events[0].onAdDismissedFullScreenContent();
        assertEquals(1, runs[0]);

        // The shown ad is dropped: with none loaded it runs at once and the next one loads.
        MainActivity.showInterstitialAndRun(callback);
        assertEquals(2, runs[0]);
        shadowOf(getMainLooper()).idle();
        assertNotNull(MainActivity.adMobInterstitial);

        // With ads off the callback runs straight away; finally restores the static flag so later
        // tests start with ads on.
        AdConfig.adsEnabled = false;
        try {
            MainActivity.showInterstitialAndRun(callback);
            assertEquals(3, runs[0]);
        } finally {
            AdConfig.adsEnabled = true;
        }
    }
}
