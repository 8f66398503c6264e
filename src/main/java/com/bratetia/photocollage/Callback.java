/*
 * Declares a single no-argument completion callback.
 */
package com.bratetia.photocollage;

public interface Callback {
     void onComplete();
}
