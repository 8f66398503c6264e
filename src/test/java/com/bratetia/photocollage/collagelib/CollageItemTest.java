/*
 * Tests CollageItem on a 200x100 cell at (20,30) holding a 400x400 bitmap. performTransform
 * applies one step of an edit chosen by code. It returns 0 while the edit can go on, or a nonzero
 * code once that edit has reached its limit; until repeats one step up to that point, with 200
 * steps at most.
 */
package com.bratetia.photocollage.collagelib;

import static org.junit.Assert.*;

import android.graphics.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageItemTest {
    /** A 200x100 cell at (20,30); its 400x400 photo covers it at scale 0.5, from (20,-20) to (220,180). */
    private static CollageItem piece(int... pinned) {
        PointF[] cell = {new PointF(0, 0), new PointF(200, 0), new PointF(200, 100), new PointF(0, 100)};
        return new CollageItem(cell, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888), pinned,
                20, 30, false, 0, false, null, null, 1200);
    }

    private static int until(CollageItem c, int op) {
        int code = 0;
        for (int i = 0; i < 200 && code == 0; i++) code = c.performTransform(op);
        return code;
    }

    private static void assertTurned(CollageItem c, int matrixIndex) {
        float[] v = new float[9];
        c.getValues(v);
        assertEquals(0.5f, v[matrixIndex], 1e-4f);
        PointF p = c.getMappedCenter();
        assertEquals(120f, p.x, 1e-3f);
        assertEquals(84f, p.y, 1e-3f);
    }

    @Test
    public void eachEditStopsAtItsLimit() {
        var c = piece();
        assertEquals(2, c.performTransform(9));
        assertEquals(3, c.performTransform(10));
        assertEquals(4, c.performTransform(11));
        assertEquals(6, until(c, 13));
        assertEquals(5, until(c, 12));
        // Op 8 runs until code 1, with the scale then at 2, four times the starting 0.5.
        assertEquals(1, until(c, 8));
        assertEquals(2f, c.getScale(), 0.01f);
    }

    @Test
    public void containsFollowsMoveTurnAndFlipKeepCentre() {
        var c = piece();
        assertFalse(c.contains(120, 182));
        assertTrue(c.contains(120, -18));
        // One step moves the photo 4 down, its centre from (120,80) to (120,84), so y 182 falls
        // inside and y -18 outside; assertTurned then expects that centre to survive the turn and
        // the flip.
        c.performTransform(13);
        assertTrue(c.contains(120, 182));
        assertFalse(c.contains(120, -18));
        c.performTransform(2);
        assertTurned(c, Matrix.MSKEW_Y);
        c.performTransform(4);
        assertTurned(c, Matrix.MSKEW_X);
    }

    @Test
    public void scaleShapeAndZoomToFitCoverNewCell() {
        var c = piece(1, 2); // right corners: six times as far in x
        // The right corners move six times as far: inset 10 gives (30,40,160,120), which is 60 in
        // from the right.
        c.scaleShape(10, 0, 0);
        assertEquals(new RectF(30, 40, 160, 120), c.boundsRect);
        // The amount is measured from the original cell, not added to the last one: -20 gives
        // 20-20=0, 30-20=10, 220+6*20=340 and 130+20=150.
        c.scaleShape(-20, 0, 0);
        assertEquals(new RectF(0, 10, 340, 150), c.boundsRect);
        c.zoomToFit();
        // The 340-wide cell needs 340/400 = 0.85 for the photo to cover it.
        assertEquals(0.85f, c.getScale(), 1e-4f);
        assertEquals(2, c.performTransform(9));
    }
}
