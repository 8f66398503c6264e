package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' AdView: a plain banner view that loads nothing. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /** destroy(): drops whatever the view holds. */
    public void a() {
        removeAllViews();
    }

    /** pause(): nothing is loading or playing, so nothing to pause. */
    public void c() {
    }

    /** resume(): nothing was paused. */
    public void d() {
    }
}
