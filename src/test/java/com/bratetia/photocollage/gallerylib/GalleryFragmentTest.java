/*
 * Drives the gallery inside MainActivity against the photos FakeMediaStore installs, opened from
 * the home menu through MainActivityTest. The tests pick photos across two folders, cancel, use
 * the square menu item and recreate the home screen. Each result is read from the started intent,
 * a toast or view state, and every tap and press idles the main looper so the click's effects land
 * before the next step.
 */
package com.bratetia.photocollage.gallerylib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.photocollage.FakeMediaStore;
import com.bratetia.photocollage.R;
import com.bratetia.photocollage.activities.MainActivity;
import com.bratetia.photocollage.activities.MainActivityTest;
import com.bratetia.photocollage.collagelib.CollageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    /** red, green, yellow (folder Camera), blue (folder Holidays) */
    ArrayList<String> photos;
    MainActivity activity;
    GalleryFragment gallery;

    @Before
    public void setUp() throws IOException {
        // Runnable::run makes the background part of every AsyncTask run on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photos = FakeMediaStore.install(RuntimeEnvironment.getApplication());
        // Granted before any activity starts, so the gallery can read media without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    void open(int itemId) {
        activity = MainActivityTest.home();
        gallery = MainActivityTest.click(activity, itemId);
    }

    /** Taps a folder of the list, or a photo of the open folder. */
    void tap(int position) {
        RecyclerView list = (RecyclerView) gallery.getView().findViewById(R.id.gallery_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    void press(int buttonId) {
        gallery.getView().findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void doneStartsTheCollageWithThePhotosInPickingOrder() {
        open(R.id.item1);
        press(R.id.btn_done);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.gallery_none_selected), ShadowToast.getTextOfLatestToast());

        tap(1); // Holidays
        tap(0); // blue
        press(R.id.btn_folders);
        tap(0); // Camera
        tap(1); // green in
        tap(0); // red in
        // Tapping a picked photo again removes it, so two remain.
        tap(1); // green out
        TextView count = (TextView) gallery.getView().findViewById(R.id.tv_selected_count);
        assertEquals(activity.getString(R.string.gallery_selected_count, 2), count.getText().toString());
        press(R.id.btn_done);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), intent.getComponent().getClassName());
        // Paths come in picking order, the Holidays photo first, not in folder or list order.
        assertEquals(Arrays.asList(photos.get(2), photos.get(0)), intent.getStringArrayListExtra("photo_path_list"));
        // Menu item 1 gives a non-square collage; item 2 below sets square.
        assertFalse(intent.getBooleanExtra("square", false));
    }

    @Test
    public void cancelHidesTheGalleryAndShowsTheRack() {
        open(R.id.item1);
        press(R.id.btn_cancel);
        assertTrue(gallery.isHidden());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rack_view).getVisibility());
    }

    @Test
    public void squareItemsSelectionCarriesSquare() {
        open(R.id.item2);
        // The first tap opens folder 0 and the second picks its first photo.
        tap(0);
        tap(0);
        press(R.id.btn_done);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("square", false));
    }

    @Test
    public void homeIsRecreatedAfterAFolderWithMorePhotosThanFolders() {
        // Built with its own controller so recreate can be called on it. The test has no assertion
        // and passes if nothing throws.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        activity = home.get();
        gallery = MainActivityTest.click(activity, R.id.item1);
        tap(0); // Camera: three photos, two folders
        press(R.id.btn_folders);
        press(R.id.btn_cancel);
        // The gallery's list keeps a spare photo view in its pool, released when it is detached.
        home.recreate();
    }
}
