/*
 * Checks that ScrapContainer centres a ratioX:ratioY clip in its laid-out size and paints white
 * only inside that clip.
 */
package com.bratetia.photocollage.scrap;

import static org.junit.Assert.*;

import android.graphics.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrapContainerTest {
    private static void assertClip(ScrapContainer s, float... ltrb) {
        assertArrayEquals(ltrb, new float[]{s.getClipLeft(), s.getClipTop(), s.getClipRight(), s.getClipBottom()}, 0.01f);
    }

    @Test
    public void theCentredRatioClipIsAllThatIsPainted() {
        ScrapContainer s = new ScrapContainer(RuntimeEnvironment.getApplication(), null);
        s.setRatioX(4);
        s.setRatioY(3);
        s.layout(0, 0, 1000, 300);
        // 1000x300 is too wide for 4:3, so the width is 300*4/3 = 400 and the left edge is
        // (1000-400)/2 = 300.
        assertClip(s, 300, 0, 700, 300);
        Bitmap b = Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        assertEquals(Color.WHITE, b.getPixel(500, 150));
        // Outside the clip the bitmap stays transparent.
        assertEquals(0, b.getPixel(200, 150));
        s.layout(0, 0, 400, 1000);
        // 400x1000 is too tall, so the height is 400*3/4 = 300 and the top edge is (1000-300)/2 =
        // 350.
        assertClip(s, 0, 350, 400, 650);
    }
}
