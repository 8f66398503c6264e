// Stand-in for Audience Network's settings: adding a test device keeps its hash.
package com.facebook.ads;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AdSettings {

    private static final Set<String> testDevices = new CopyOnWriteArraySet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
