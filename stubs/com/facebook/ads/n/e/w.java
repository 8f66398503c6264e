// Stand-in for Audience Network's internal full-screen renderer: a receiver of this ad's
// impression and click broadcasts ("com.facebook.ads.impression:" or "com.facebook.ads.click:"
// followed by the ad's uniqueId), passed on to the adapter's listener.
package com.facebook.ads.n.e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class w {

    private final Context context;
    private final IntentFilter filter = new IntentFilter();
    private final BroadcastReceiver receiver;
    private boolean registered;

    public w(Context context, String uniqueId, final d_2 adapter, final e_2 listener) {
        this.context = context;
        final String impression = "com.facebook.ads.impression:" + uniqueId;
        filter.addAction(impression);
        filter.addAction("com.facebook.ads.click:" + uniqueId);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (listener == null) {
                    return;
                }
                if (impression.equals(intent.getAction())) {
                    listener.f(adapter);
                } else {
                    listener.e(adapter, "", true);
                }
            }
        };
    }

    /** Register. */
    public void a() {
        if (registered) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    /** Unregister. */
    public void b() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
