// Stand-in for Audience Network's internal adapter listener.
package com.facebook.ads.n.e;

import com.facebook.ads.b_2;

public interface e_2 {

    /** Error. */
    void c(d_2 adapter, b_2 error);

    /** Loaded. */
    void d(d_2 adapter);

    /** Clicked. */
    void e(d_2 adapter, String url, boolean handled);

    /** Impression. */
    void f(d_2 adapter);
}
