/*
 * Tests the collage editor on Robolectric with native graphics on an mdpi 360x640 dp screen, so
 * one dp is one pixel and saved sizes are exact. setUp runs AsyncTask work inline, clears
 * FileProvider's static root cache and creates the provider so saving can hand out content URIs.
 * photo() writes solid-colour PNGs, open() starts CollageActivity with the extras
 * CollageFragmentHelper uses, and checkCollage() saves, decodes the result and checks its size and
 * sample pixels. at() maps points of a piece through its transform to find where it lands, and
 * touch() builds multi-pointer events for dragging and turning.
 */
package com.bratetia.photocollage.collagelib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bratetia.photocollage.R;
import com.bratetia.photocollage.activities.SaveImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CollageActivityTest {
    /**
     * The scrapbook frame's grey, sampled just outside a piece's bitmap edge.
     */
    static final int FRAME = 0xFF404040;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // BackgroundTask works at once; its result arrives when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider caches its roots statically, but each test has its own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is reached by reflection; left uncleared, a root resolved for
        // an earlier test's folders would be reused.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Built from the manifest's entry, as FileProvider insists on grantUriPermissions.
        Robolectric.buildContentProvider(FileProvider.class).create();
    }

    /** Writes a 120x160 PNG of one colour and returns its path. */
    static String photo(String name, int colour) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Starts the screen as CollageFragmentHelper does and lets it decode and lay out. */
    static CollageActivity open(boolean scrapBook, boolean shape, boolean square, String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putStringArrayListExtra("photo_path_list", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("is_scrap_book", scrapBook).putExtra("is_shape", shape).putExtra("square", square);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // Idling delivers the decode results BackgroundTask posted, after which the items exist.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static CollageActivity openRedAndGreen(boolean scrapBook, boolean shape, boolean square) throws IOException {
        return open(scrapBook, shape, square, photo("red.png", Color.RED), photo("green.png", Color.GREEN));
    }

    static void assertColour(int expected, int actual) {
        // A tolerance of 48 per channel allows for compression and resampling, and alpha is
        // ignored; the failure message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 48
                && Math.abs(Color.green(expected) - Color.green(actual)) < 48
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 48);
    }

    /** Where a point of the piece's bitmap lies on the collage. */
    static int[] at(CollageItem piece, float x, float y) {
        float[] point = {x, y};
        // transform maps the piece's bitmap onto the collage; mapPoints converts in place, and
        // rounding gives pixel coordinates.
        piece.transform.mapPoints(point);
        return new int[]{Math.round(point[0]), Math.round(point[1])};
    }

    /**
     * Saves through the action bar's Save item, checks SaveImageActivity gets a readable
     * imageUri, and reads the collage back through it. The red photo lies in the left cell and
     * the green one in the right; the cell's corner shows corner.
     */
    void checkCollage(boolean scrapBook, boolean shape, boolean square, int height, int corner) throws IOException {
        CollageActivity activity = openRedAndGreen(scrapBook, shape, square);
        // Clicking the menu item's view saves, and the next started activity must be the save
        // screen.
        activity.findViewById(R.id.action_save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveImageActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only the read-grant bit, so other flags don't matter.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, next.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Bitmap jpeg;
        // Reading through the content resolver proves FileProvider serves the URI and it can be
        // read.
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) next.getParcelableExtra("imageUri"))) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // 360 px wide because mdpi makes dp and px equal; 90 and 270 are the centres of the left
        // and right halves.
        assertEquals(360, jpeg.getWidth());
        assertEquals(height, jpeg.getHeight());
        assertColour(Color.RED, jpeg.getPixel(90, height / 2));
        assertColour(Color.GREEN, jpeg.getPixel(270, height / 2));
        // At (6, 6) the grid's red photo reaches the corner, while shape and scrapbook collages
        // leave white background there.
        assertColour(corner, jpeg.getPixel(6, 6));
        if (scrapBook) {
            // 14 px left of the first piece's bitmap, halfway down its 160 px height, lies in the
            // frame drawn round it.
            int[] frame = at(activity.items[0], -14, 80);
            assertColour(FRAME, jpeg.getPixel(frame[0], frame[1]));
        }
    }

    @Test
    public void gridFillsEachCellWithItsPhoto() throws IOException {
        checkCollage(false, false, false, 480, Color.RED);
    }

    @Test
    public void shapeShowsEachPhotoInsideTheMask() throws IOException {
        checkCollage(false, true, false, 480, Color.WHITE);
    }

    @Test
    public void scrapBookTiltsFramedPieces() throws IOException {
        checkCollage(true, false, false, 480, Color.WHITE);
    }

    @Test
    public void squareCollageIsOneToOne() throws IOException {
        // A square collage is 360x360, where the others are 360x480.
        checkCollage(false, false, true, 360, Color.RED);
    }

    /** Sends a touch with one pointer per (x, y) pair. */
    static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, so the pointer count is half its length and an odd trailing value is
        // ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so index 1 in a pointer-down event is the second
            // finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, device and flags are zero and both precisions one; only the action
        // and the pointers matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static float angle(CollageItem piece) {
        float[] values = new float[9];
        piece.getValues(values);
        // The matrix holds scale·sin in MSKEW_Y and scale·cos in MSCALE_X, so atan2 of the two
        // gives the rotation in degrees with the scale cancelled.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Test
    public void touchSelectsDragsAndTurnsOnePiece() throws IOException {
        CollageActivity activity = openRedAndGreen(true, false, false);
        View view = activity.collageView;
        CollageItem piece = activity.items[1];
        float[] other = new float[9];
        activity.items[0].getValues(other);
        // Where the centre (60, 80) of the second piece's 120x160 bitmap sits before any touch.
        int[] start = at(piece, 60, 80);

        // Down at (270, 240) lands on the right piece; a move by (30, 20) drags it, and its centre
        // must shift by exactly that.
        touch(view, MotionEvent.ACTION_DOWN, 270, 240);
        touch(view, MotionEvent.ACTION_MOVE, 300, 260);
        assertEquals(1, activity.selection.getSelectedIndex());
        assertArrayEquals(new int[]{start[0] + 30, start[1] + 20}, at(piece, 60, 80));

        // A second finger 60px right of the first turns a quarter clockwise round it.
        float tilt = angle(piece);
        // ORing index 1 into the action marks the second pointer as the one going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 260, 360, 260);
        // The second finger swings from 60 px right of the first to 60 px below it, a 90° turn
        // about the first finger, which stays put so the centre must not move.
        touch(view, MotionEvent.ACTION_MOVE, 300, 260, 300, 320);
        assertEquals(tilt + 90, angle(piece), 0.1f);
        assertArrayEquals(new int[]{start[0] + 30, start[1] + 20}, at(piece, 60, 80));

        float[] after = new float[9];
        activity.items[0].getValues(after);
        // Exact equality: the unselected piece's matrix is untouched.
        assertArrayEquals(other, after, 0f);
        // Only the selected piece is marked (blue); the other keeps its white edge.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Sampled 3 px outside each bitmap's left edge, on the border drawn round it.
        int[] marked = at(piece, -3, 80);
        int[] plain = at(activity.items[0], -3, 80);
        assertColour(Color.BLUE, drawn.getPixel(marked[0], marked[1]));
        assertColour(Color.WHITE, drawn.getPixel(plain[0], plain[1]));

        // Each grid photo reaches under the next cell: a tap picks the cell under the finger.
        activity = openRedAndGreen(false, false, false);
        touch(activity.collageView, MotionEvent.ACTION_DOWN, 90, 240);
        // A tap in the left half selects piece 0.
        assertEquals(0, activity.selection.getSelectedIndex());
        activity.items[0].getValues(other);
        start = at(activity.items[1], 60, 80);
        touch(activity.collageView, MotionEvent.ACTION_DOWN, 270, 240);
        touch(activity.collageView, MotionEvent.ACTION_MOVE, 240, 240);
        assertEquals(1, activity.selection.getSelectedIndex());
        // The 30 px leftward drag moves only piece 1, by (-30, 0).
        assertArrayEquals(new int[]{start[0] - 30, start[1]}, at(activity.items[1], 60, 80));
        activity.items[0].getValues(after);
        assertArrayEquals(other, after, 0f);
    }

    @Test
    public void unreadablePhotosAreLeftOut() throws IOException {
        CollageActivity activity = open(false, false, false, photo("red.png", Color.RED), "/missing.jpg");
        // The missing path is skipped, leaving one item and a toast giving the count 1.
        assertEquals(1, activity.items.length);
        assertEquals(activity.getString(R.string.photos_left_out, 1), ShadowToast.getTextOfLatestToast());

        activity = open(false, false, false, "/missing.jpg");
        // With nothing readable the screen finishes and reports that there are no photos.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_photos), ShadowToast.getTextOfLatestToast());
    }
}
