// Stand-in for Audience Network's internal full-screen ad config: the string values of the
// payload's "data", markup included.
package com.facebook.ads.n.e;

import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class s {

    private final Map<String, String> values;

    private s(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public static s e(JSONObject data) {
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, data.optString(key));
        }
        return new s(values);
    }

    /** The string values by key. */
    public Map<String, String> j() {
        return values;
    }

    /** Puts the markup into the intent. */
    public void g(Intent intent) {
        intent.putExtra("markup", values.get("markup"));
    }
}
