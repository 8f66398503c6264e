/*
 * Exercises the save-and-share screen through its buttons and its rating dialog, on Robolectric
 * with native graphics so the preview holds real pixels. setUp resets the static ad settings and
 * writes an 8x8 red PNG whose file URI every start() passes as the imageUri extra. The click
 * helpers press a view, idle the main looper and return the next activity the screen started, or
 * null when it started none, so a null return means the button refused. Preferences persist across
 * starts within a test, so the rating test clears them before each new start.
 */
package com.bratetia.photocollage.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bratetia.photocollage.R;
import com.bratetia.photocollage.dialogs.RateDialog;
import com.bratetia.photocollage.utils.AdConfig;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveImageActivityTest {
    /**
     * Robolectric's application; its cache directory holds the test image.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Uri image;

    @Before
    public void setUp() throws Exception {
        // AdConfig fields are static, so each test resets them; nativeAdCardFollowsAdsAndProvider
        // changes both.
        AdConfig.adsEnabled = true;
        AdConfig.adProvider = "admob";
        File f = new File(app.getCacheDir(), "saved.png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI, the same value the share intent is later expected to carry.
        image = Uri.fromFile(f);
    }

    private SaveImageActivity start() {
        Intent i = new Intent(app, SaveImageActivity.class).putExtra("imageUri", image);
        SaveImageActivity a = Robolectric.buildActivity(SaveImageActivity.class, i).setup().get();
        // Idling runs posted work such as showing the rating dialog on arrival.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static Intent click(SaveImageActivity a, int id) {
        return click(a, a.findViewById(id));
    }

    private static Intent click(SaveImageActivity a, View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
        // Null when the click started nothing, which several asserts rely on.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent dialog(SaveImageActivity a, int id) {
        // Presses a button inside the latest dialog, so a dialog must already have been shown.
        return click(a, ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static void assertMain(SaveImageActivity a, Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Leaving for home must also finish this screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewAndShareIntents() throws Exception {
        SaveImageActivity a = start();
        ImageView preview = a.findViewById(R.id.share_imageView);
        // Waits up to 200 × 25 ms = 5 s for the preview to be filled asynchronously, stopping as
        // soon as a drawable appears.
        for (int i = 0; i < 200 && preview.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The centre pixel must be the source red, so the preview shows the saved image.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // With checkActivities on, starting an intent no activity resolves fails, so these buttons
        // find no app and show a toast instead of starting anything.
        shadowOf(app).checkActivities(true);
        assertNull(click(a, R.id.instagramShare));
        assertEquals(a.getString(R.string.no_instagram_app), ShadowToast.getTextOfLatestToast());
        assertNull(click(a, R.id.whatsup_share));
        assertEquals(a.getString(R.string.no_whatsapp_app), ShadowToast.getTextOfLatestToast());
        // Switched off again so the general share below starts even though nothing resolves it.
        shadowOf(app).checkActivities(false);

        Intent more = click(a, R.id.more);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals("image/*", more.getType());
        assertEquals(image, more.getParcelableExtra(Intent.EXTRA_STREAM));
        // The receiving app needs read access to the image, so the grant flag must be set.
        assertNotEquals(0, more.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The share-app button starts a chooser, and the text intent itself sits in its
        // EXTRA_INTENT.
        Intent link = click(a, R.id.btn_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, link.getAction());
        assertEquals("text/plain", link.getType());
        assertEquals(a.getString(R.string.app_name), link.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.bratetia.photocollage"));
    }

    @Test
    public void facebookShareNeedsTheApp() {
        SaveImageActivity a = start();
        // Without the sharing app's package installed, nothing starts and a toast explains why.
        assertNull(click(a, R.id.facebook_share));
        assertEquals("Facebook App is not installed", ShadowToast.getTextOfLatestToast());

        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // Installing a package with that name is enough for the screen to treat the app as
        // present.
        shadowOf(app.getPackageManager()).installPackage(fb);
        Intent share = click(a, R.id.facebook_share);
        assertEquals("com.facebook.katana", share.getPackage());
        assertNotNull(a.shareButtonFb.getShareContent());
        // The progress dialog stays up until the share returns; delivering RESULT_OK for the
        // started intent closes it.
        assertTrue(a.progressDialog.isShowing());
        shadowOf(a).receiveResult(share, android.app.Activity.RESULT_OK, null);
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void homeOfflineOpensMainWithoutDialogOrAds() {
        // With no active network the screen shows neither the rating dialog nor the native ad
        // card.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SaveImageActivity a = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, a.findViewById(R.id.cv_native).getVisibility());
        Intent home = click(a, R.id.btn_home);
        assertMain(a, home);
        // CLEAR_TOP returns to an existing home instance instead of stacking another.
        assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void rateDialogRatesOrCancelsHome() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SaveImageActivity a = start();
        Dialog arrival = ShadowDialog.getLatestDialog();
        // Online and unrated, the rating dialog opens on arrival.
        assertTrue(arrival instanceof RateDialog && arrival.isShowing());
        // Rating opens the store page for this package, stores "yes" under PhotoCollageRate and
        // closes the dialog.
        assertEquals("market://details?id=com.bratetia.photocollage", dialog(a, R.id.btn_rate).getDataString());
        assertEquals("yes", prefs.getString("PhotoCollageRate", "no"));
        assertFalse(arrival.isShowing());

        prefs.edit().clear().commit();
        // A different installer package switches the rate link to another store's scheme, so the
        // link follows where the app came from.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        a = start();
        assertEquals("amzn://apps/android?p=com.bratetia.photocollage", dialog(a, R.id.btn_rate).getDataString());
        assertMain(a, click(a, R.id.btn_home)); // rated: no prompt, straight home

        prefs.edit().clear().commit();
        a = start();
        // Cancelling the arrival dialog starts nothing and keeps the screen; home then brings the
        // dialog back instead of leaving, and cancelling that one goes home.
        assertNull(dialog(a, R.id.btn_cancel));
        assertFalse(a.isFinishing());
        assertNull(click(a, R.id.btn_home));
        assertMain(a, dialog(a, R.id.btn_cancel));

        prefs.edit().clear().commit();
        a = start();
        shadowOf(app).checkActivities(true); // no store app
        // With no store app to open, rating starts nothing and a toast reports it.
        assertNull(dialog(a, R.id.btn_rate));
        assertEquals(a.getString(R.string.no_store_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdCardFollowsAdsAndProvider() {
        // With ads on and the admob provider the native card shows; with ads off it is hidden.
        assertEquals(View.VISIBLE, start().findViewById(R.id.cv_native).getVisibility());
        AdConfig.adsEnabled = false;
        assertEquals(View.GONE, start().findViewById(R.id.cv_native).getVisibility());
        AdConfig.adsEnabled = true;
        // The other provider puts a single view in the banner container instead.
        AdConfig.adProvider = "facebook";
        ViewGroup banner = start().findViewById(R.id.linearAds);
        assertEquals(1, banner.getChildCount());
    }
}
