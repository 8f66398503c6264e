// Stand-in for Audience Network's internal base adapter for full-screen ads.
package com.facebook.ads.n.e;

import android.content.Context;

import java.util.Map;

public abstract class d_2 {

    /** Load from the server payload. */
    public abstract void a(Context context, e_2 listener, Map<String, Object> payload,
            com.facebook.ads.n.o.e_2 environmentProviderFactory);

    /** Show; false when nothing was shown. */
    public abstract boolean b();

    public abstract void onDestroy();
}
