package com.bratetia.photocollage;

import android.app.Application;

/**
 * Creates the AppOpenManager, which shows app open ads whenever the app comes to the foreground.
 */
public class MyApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
