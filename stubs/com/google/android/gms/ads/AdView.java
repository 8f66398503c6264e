package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' AdView: a plain banner view that loads nothing. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /** Drops whatever the view holds. */
    public void destroy() {
        removeAllViews();
    }

    /** Nothing is loading or playing, so nothing to pause. */
    public void pause() {
    }

    /** Nothing was paused. */
    public void resume() {
    }
}
