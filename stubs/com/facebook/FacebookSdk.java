// Stand-in for the Facebook SDK's entry point: initialising keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    /** Initialise. */
    public static synchronized void w(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
