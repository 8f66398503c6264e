// Stand-in for Audience Network's internal check before showing markup.
package com.facebook.ads.n.w;

import android.content.Context;

import com.facebook.ads.n.e.s;

public final class r {

    private r() {
    }

    /** True when the config's markup can't be shown (missing or blank). */
    public static boolean b(Context context, s config) {
        String markup = config.j().get("markup");
        return markup == null || markup.trim().isEmpty();
    }
}
