/*
 * Tests CollageFragmentHelper's static gallery functions in a Robolectric AppCompatActivity whose
 * content is one FrameLayout with id BOX. One test opens a fresh gallery there and cancels it. The
 * other adds a hidden Visited gallery itself, reopens it through the path-callback variant, then
 * calls the listener the helper gave it.
 */
package com.bratetia.photocollage.collagelib;

import static com.bratetia.photocollage.collagelib.CollageFragmentHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bratetia.photocollage.R;
import com.bratetia.photocollage.gallerylib.GalleryFragment;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CollageFragmentHelperTest {
    private static final int BOX = 4711;
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    { // the gallery's box
        FrameLayout box = new FrameLayout(host);
        box.setId(BOX);
        host.setContentView(box);
    }

    /** A gallery hidden after a visit; keeps the helper's listener. */
    public static class Visited extends GalleryFragment {
        SelectionListener listener;
        int resets;
        public void resetSelection() { resets++; }
        public void setSelectionListener(SelectionListener l) { listener = l; }
    }

    private void assertShown(GalleryFragment g, boolean shown) {
        // Fragment transactions and posted work run on the main looper, so it is drained before
        // isHidden is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, !g.isHidden());
        assertEquals(!shown, host.getSupportActionBar().isShowing());
    }

    @Test
    public void newGalleryInTheBoxAndCancelHidesIt() {
        assertNull(getGalleryFragment(host));
        GalleryFragment g = openGalleryFragmentAlt(host, BOX, null, false, null);
        assertShown(g, true);
        assertSame(g, getGalleryFragment(host));
        assertEquals(BOX, ((View) g.getView().getParent()).getId());
        g.getView().findViewById(R.id.btn_cancel).performClick();
        assertShown(g, false);
    }

    @Test
    public void visitedGalleryGivesFirstPathOrStartsCollage() {
        Visited v = new Visited();
        host.getSupportFragmentManager().beginTransaction().add(BOX, v, "myFragmentTag").hide(v).commitNow();
        View placeholder = new View(host);
        placeholder.setVisibility(View.GONE);
        List<String> got = new ArrayList<>();
        // The helper must return this same hidden gallery, not a new one.
        assertSame(v, openGalleryFragmentWithPathCallback(host, BOX, null, false, placeholder, got::add));
        assertShown(v, true);
        ArrayList<String> paths = new ArrayList<>(List.of("/a", "/b"));
        // With a path callback, a selection of /a and /b hands only the first path to it, hides
        // the gallery and makes the placeholder visible.
        v.listener.onPhotosSelected(paths, true, true);
        assertShown(v, false);
        assertEquals(List.of("/a"), got);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        openGalleryFragmentAlt(host, BOX, null, false, null);
        // After reopening without a callback, a selection whose last flag is false leaves the
        // gallery shown and starts CollageActivity with both paths and is_scrap_book true.
        v.listener.onPhotosSelected(paths, true, false);
        assertShown(v, true);
        assertEquals(2, v.resets);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(paths, started.getStringArrayListExtra("photo_path_list"));
        assertTrue(started.getBooleanExtra("is_scrap_book", false));
    }
}
