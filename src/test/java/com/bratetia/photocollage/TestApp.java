package com.bratetia.photocollage;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.startup.InitializationProvider;

/**
 * MyApplication as Android starts it: Robolectric creates no manifest provider, so this one starts
 * androidx.startup (and with it ProcessLifecycleOwner) before the app's own onCreate.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        try {
            new InitializationProvider().attachInfo(this, getPackageManager().getProviderInfo(
                    new ComponentName(this, InitializationProvider.class), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
