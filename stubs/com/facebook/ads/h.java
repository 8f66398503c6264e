// Stand-in for Audience Network's fallback ad activity.
package com.facebook.ads;

import android.app.Activity;

public class h extends Activity {
}
