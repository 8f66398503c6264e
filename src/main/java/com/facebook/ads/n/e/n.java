/*
 * Loads an ad from a server payload and later starts AudienceNetworkActivity to show it. `a` takes
 * one of two paths. If the payload's data has "markup", it builds a config `s` and a renderer at
 * once. Otherwise it loads a separate `o` ad through callbacks, which register that ad in a static
 * map under this instance's random id. `b` only starts the activity after a load has set `ready`,
 * passing the id, an orientation and a view type. `onDestroy` releases the renderer.
 */
package com.facebook.ads.n.e;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.facebook.ads.AudienceNetworkActivity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class n extends d_2 {

    public enum b_2 {
        UNSPECIFIED,
        VERTICAL,
        HORIZONTAL;

        /**
         * Maps 0 to UNSPECIFIED and 2 to HORIZONTAL; 1 and any other value, such as 7, fall
         * through to VERTICAL.
         */
        public static b_2 c(int value) {
            switch (value) {
                case 0:
                    return UNSPECIFIED;
                case 2:
                    return HORIZONTAL;
                case 1:
                default:
                    return VERTICAL;
            }
        }
    }

    /**
     * Random per-instance key, used both in activeAds and as the "uniqueId" intent extra, so the
     * launched activity can look this ad up through e().
     */
    private final String uniqueId = UUID.randomUUID().toString();
    private Context context;
    private s config;
    private w renderer;
    private boolean ready = false;
    private e_2 listener;
    /**
     * Stays null unless a load sets it; null is handled like VERTICAL by
     * computeRequestedOrientation.
     */
    private b_2 requestedOrientation;

    /**
     * Static, so it is shared by every instance; entries are only added by the non-markup load
     * path and removed through g().
     */
    private static final ConcurrentMap<String, com.facebook.ads.n.x.d_2> activeAds =
        new ConcurrentHashMap<>();

    public static com.facebook.ads.n.x.d_2 e(String id) {
        return activeAds.get(id);
    }

    /**
     * Compares by identity and removes every key mapped to the same object; ConcurrentHashMap lets
     * entries be removed while its entry set is iterated.
     */
    public static void g(com.facebook.ads.n.x.d_2 ad) {
        for (Map.Entry<String, com.facebook.ads.n.x.d_2> entry : activeAds.entrySet()) {
            if (entry.getValue() == ad) {
                activeAds.remove(entry.getKey());
            }
        }
    }

    @Override
    public boolean b() {
        // Showing before a load has finished reports error b_2.e and returns false without
        // starting anything.
        if (!ready) {
            if (listener != null) {
                listener.c(this, com.facebook.ads.b_2.e);
            }
            return false;
        }

        final Intent intent = new Intent(context, AudienceNetworkActivity.class);
        intent.putExtra(
            "predefinedOrientationKey",
            computeRequestedOrientation());
        intent.putExtra("uniqueId", uniqueId);

        // Only ads registered by the non-markup path get NATIVE; the others get DISPLAY and let
        // the config add its own extras.
        if (activeAds.containsKey(uniqueId)) {
            intent.putExtra("viewType", AudienceNetworkActivity.k.NATIVE);
        } else {
            intent.putExtra("viewType", AudienceNetworkActivity.k.DISPLAY);
            config.g(intent);
        }

        // Required because the stored context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setClass(this.context, com.facebook.ads.h.class);
            context.startActivity(intent);
        }

        return true;
    }

    @Override
    public void a(final Context context,
                  final e_2 adListener,
                  final Map<String, Object> payload,
                  com.facebook.ads.n.o.e_2 environmentProviderFactory) {
        this.context = context;
        this.listener = adListener;

        final JSONObject data = (JSONObject)payload.get("data");

        if (data.has("markup")) {
            this.config = s.e(data);
            // When r.b accepts this config, the load fails with b_2.c and ready stays false.
            if (com.facebook.ads.n.w.r.b(context, this.config)) {
                adListener.c(this, com.facebook.ads.b_2.c);
            } else {
                this.renderer = new w(context, uniqueId, this, listener);
                this.renderer.a();
                final Map<String, String> serverContext = this.config.j();

                // The value is a numeric string, so "2" gives HORIZONTAL; a non-numeric value
                // throws NumberFormatException.
                if (serverContext.containsKey("orientation")) {
                    this.requestedOrientation =
                        b_2.c(Integer.parseInt(serverContext.get("orientation")));
                }
                ready = true;
                if (listener != null) {
                    listener.d(this);
                }
            }
        } else {
            this.renderer = new w(context, uniqueId, this, listener);
            this.renderer.a();
            final o ad = new o();
            ad.q(context, new com.facebook.ads.m.a_2() {
                @Override
                public void a(v audienceNetworkAd) {
                }

                @Override
                public void b(v audienceNetworkAd) {
                    listener.f(n.this);
                }

                @Override
                public void c(
                    v audienceNetworkAd,
                    com.facebook.ads.b_2 adError) {
                    ad.K();
                    listener.c(n.this, adError);
                }

                @Override
                public void d(v audienceNetworkAd, View view) {
                    // Registering here makes a later b() choose the NATIVE view type.
                    requestedOrientation = ad.J();
                    activeAds.put(uniqueId, ad);
                }

                @Override
                public void e(v audienceNetworkAd) {
                    listener.e(n.this, "", true);
                }

                @Override
                public void f(v audienceNetworkAd) {
                    // Ready is set before the null check, so the ad can still be shown without a
                    // listener.
                    ready = true;
                    if (listener == null) {
                        return;
                    }
                    listener.d(n.this);
                }
            }, payload, environmentProviderFactory);
        }
    }

    private int computeRequestedOrientation() {
        final int rotation =
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();
        // For example, HORIZONTAL at ROTATION_270 gives reverse landscape, VERTICAL or null at
        // ROTATION_180 gives reverse portrait, and VERTICAL at ROTATION_90 gives portrait.
        if (requestedOrientation == b_2.UNSPECIFIED) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else if (requestedOrientation == b_2.HORIZONTAL) {
            if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotation == Surface.ROTATION_180) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onDestroy() {
        // The renderer is null when a() never ran.
        if (this.renderer != null) {
            this.renderer.b();
        }
    }
}
