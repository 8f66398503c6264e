/*
 * Drives the application's AppOpenManager through repeated foreground cycles of one activity and
 * checks the ad it holds after each step. Nothing loads while ads are off, the first foreground
 * loads an ad, the next one shows it and holds a new one, and an ad that fails to show is
 * replaced. The private appOpenAd field is read and set by reflection to compare ad identities.
 * Each step starts from the state the previous step left.
 */
package com.bratetia.photocollage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.bratetia.photocollage.utils.AdConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: androidx.startup and ProcessLifecycleOwner are process singletons that
// would stay bound to an earlier test's application.
@Config(application = TestApp.class, instrumentedPackages = "androidx.startup")
public class AppOpenManagerTest {
    @Test
    public void firstForegroundLoadsNextShowsNothingWithAdsOff() throws Exception {
        // The cast holds because the configured TestApp is a MyApplication, whose onCreate built
        // the manager.
        AppOpenManager m = ((MyApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        AdConfig.adsEnabled = false;
        // setup() creates, starts and resumes the activity, so the app is already in the
        // foreground while ads are off.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        assertFalse("nothing loads with ads off", m.isAdAvailable());

        AdConfig.adsEnabled = true;
        foreground(c);
        assertTrue("first foreground loads an ad", m.isAdAvailable());
        // The shown ad is only seen in the manager: the stand-in's ad reports shown and
        // dismissed at once, and the manager drops it and loads the next one.
        Field held = AppOpenManager.class.getDeclaredField("appOpenAd");
        held.setAccessible(true);
        Object loaded = held.get(m);
        foreground(c);
        assertTrue(m.isAdAvailable());
        assertNotSame("next foreground shows it", loaded, held.get(m));

        // Its show reports a failure at once through the callback the manager set, so only the
        // manager's failure path runs.
        AppOpenAd failing = new AppOpenAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            }
        };
        held.set(m, failing);
        foreground(c);
        assertTrue(m.isAdAvailable());
        assertNotSame("an ad that fails to show is replaced", failing, held.get(m));
    }

    /**
     * ProcessLifecycleOwner posts its stop with a delay, so the looper idles a second to count the
     * app as backgrounded before it returns to the foreground.
     */
    private static void foreground(ActivityController<Activity> c) {
        c.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.restart().resume();
        shadowOf(getMainLooper()).idle();
    }
}
