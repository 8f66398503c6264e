// Stand-in for Audience Network's banner view: a plain empty view; no banner is ever served.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Nothing is served, so the view stays empty. */
    public void loadAd() {
    }

    /** Nothing is held. */
    public void destroy() {
    }
}
