// Stand-in for Audience Network's full-screen ad activity: it applies the requested orientation.
package com.facebook.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class AudienceNetworkActivity extends Activity {

    /** The kind of ad shown, put in the intent as "viewType". */
    public enum k {
        NATIVE,
        DISPLAY
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra(
                "predefinedOrientationKey", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
    }
}
