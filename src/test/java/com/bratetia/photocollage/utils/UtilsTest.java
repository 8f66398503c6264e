/*
 * Tests utility helpers on a Robolectric application and a fresh Activity: ItemTransform's integer
 * rect, MemoryUtils's sample size, DeviceUtils's permission requests with a rationale dialog,
 * package and network checks, and a centred square crop. assertAsked reads the last permission
 * request that the shadow activity recorded.
 */
package com.bratetia.photocollage.utils;

import static android.Manifest.permission.*;
import static com.bratetia.photocollage.utils.DeviceUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void assertAsked(String permission, int code) {
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, r.requestedPermissions);
        assertEquals(code, r.requestCode);
    }

    @Test
    public void itemTransformRectIsTheRoundedBounds() {
        var t = new ItemTransform(0, new RectF(0.4f, 0.6f, 10.5f, 20.4f), null, null, null, 0, null);
        // Each edge is rounded to the nearest integer, with halves going up: 0.4 to 0, 0.6 to 1,
        // 10.5 to 11 and 20.4 to 20; after setBounds, 3.6 becomes 4.
        assertEquals(new Rect(0, 1, 11, 20), t.getRect());
        t.setBounds(new RectF(1, 2, 3.6f, 4));
        assertEquals(new Rect(1, 2, 4, 4), t.getRect());
    }

    @Test
    public void sampleSizeCappedByCoefOverRootOfCount() {
        // Four items and 800 give the cap 800 / sqrt(4) = 400.
        assertEquals(400, MemoryUtils.calculateSampleSize(app, 4, 800f));
    }

    @Test
    public void permissionsAskedWhenMissingRationaleWaitsForYes() {
        // Without the grant, the call returns false and asks for READ_MEDIA_IMAGES under code 7.
        assertFalse(requestMediaPermission(activity, 7));
        assertAsked(READ_MEDIA_IMAGES, 7);
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES);
        assertTrue(requestMediaPermission(activity, 8));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        assertFalse(requestWriteStoragePermission(activity, 9));
        // With a rationale due, the call returns false and shows a dialog instead, so the last
        // request is still code 7.
        assertAsked(READ_MEDIA_IMAGES, 7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the dialog's positive button makes the request, under the code given earlier, 9.
        assertAsked(WRITE_EXTERNAL_STORAGE, 9);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(requestWriteStoragePermission(activity, 10));
    }

    @Test
    public void packageNetworkAndSquareCrop() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        assertTrue(isPackageInstalled(app, "com.whatsapp"));
        assertFalse(isPackageInstalled(app, "com.instagram.android"));
        // Robolectric starts with an active connected network; with no active network info the
        // check is false.
        assertTrue(isNetworkConnected(app));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(isNetworkConnected(app));
        Paint red = new Paint();
        red.setColor(Color.RED);
        // For 300x400 and 400x300, the centred 300-pixel square is all red, so red corners in the
        // 100-pixel result show the crop stays inside it either way.
        for (int w = 300; w <= 400; w += 100) { // a red centred square between green ends
            int h = 700 - w;
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.GREEN);
            new Canvas(b).drawRect((w - 300) / 2f, (h - 300) / 2f, (w + 300) / 2f, (h + 300) / 2f, red);
            Bitmap square = centerCropSquare(b);
            assertEquals(100, square.getWidth());
            assertEquals(Color.RED, square.getPixel(1, 1));
            assertEquals(Color.RED, square.getPixel(98, 98));
        }
    }
}
