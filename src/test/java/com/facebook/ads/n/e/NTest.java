/*
 * Tests class n of this package through its public calls. load hands it a JSON object under the
 * key data and a listener that writes its callbacks into log. Each test then reads the started
 * activity's intent and the log.
 */
package com.facebook.ads.n.e;

import static android.content.pm.ActivityInfo.*;
import static com.facebook.ads.AudienceNetworkActivity.k.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.ads.*;

import java.util.Map;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds callbacks as words, "loaded " for d and "error" plus the code for c, so their order
     * and codes compare as one string.
     */
    private final StringBuilder log = new StringBuilder();

    private n load(String data) throws Exception {
        n ad = new n();
        ad.a(app, new e_2() {
            public void c(d_2 a, b_2 error) { log.append("error").append(error.code).append(' '); }
            public void d(d_2 a) { log.append("loaded "); }
            // The remaining two callbacks record nothing.
            public void e(d_2 a, String u, boolean h) {}
            public void f(d_2 a) {}
        }, Map.of("data", new JSONObject(data)), new com.facebook.ads.n.o.e_2());
        return ad;
    }

    private Intent shown(n ad) {
        assertTrue(ad.b());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void markupShowsTheDisplayViewInItsOrientation() throws Exception {
        Intent i = shown(load("{markup: '<p>ad</p>', orientation: '2'}"));
        assertEquals(AudienceNetworkActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(DISPLAY, i.getSerializableExtra("viewType"));
        // The fallback 9 matches neither expected orientation, so a missing extra fails.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, i.getIntExtra("predefinedOrientationKey", 9));
        assertEquals("loaded ", log.toString());
    }

    @Test
    public void withoutMarkupTheAdIsKeptUnderItsId() throws Exception {
        Intent i = shown(load("{orientation: 0}"));
        assertEquals(NATIVE, i.getSerializableExtra("viewType"));
        // Numeric orientation 0 gives SCREEN_ORIENTATION_UNSPECIFIED here, while the string '2'
        // above gave landscape.
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, i.getIntExtra("predefinedOrientationKey", 9));
        String id = i.getStringExtra("uniqueId");
        var kept = n.e(id);
        assertNotNull(kept);
        assertEquals("loaded ", log.toString());
        n.g(kept);
        assertNull(n.e(id));
    }

    @Test
    public void showBeforeLoadReportsTheError() throws Exception {
        n ad = load("{markup: ' '}");
        assertFalse(ad.b());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Two error codes reach the listener and no loaded call.
        assertEquals("error2001 error2002 ", log.toString());
    }
}
