// Stand-in for Audience Network's internal native full-screen ad: it loads from the payload's
// "data" (its "orientation") and calls back with a plain view.
package com.facebook.ads.n.e;

import android.content.Context;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

public class o extends v {

    private n.b_2 orientation;
    private View view;

    /** Load; a payload without a "data" object reports an error. */
    public void q(Context context, com.facebook.ads.m.a_2 listener, Map<String, Object> payload,
            com.facebook.ads.n.o.e_2 environmentProviderFactory) {
        Object data = payload.get("data");
        if (!(data instanceof JSONObject)) {
            listener.c(this, com.facebook.ads.b_2.c);
            return;
        }
        orientation = n.b_2.c(((JSONObject) data).optInt("orientation", 1));
        view = new View(context);
        listener.d(this, view);
        listener.f(this);
    }

    /** The requested orientation. */
    public n.b_2 J() {
        return orientation;
    }

    /** Destroy: drops the view and leaves n's active ads. */
    public void K() {
        view = null;
        n.g(this);
    }
}
