/*
 * Declares a callback that receives a selected int position.
 */
package com.bratetia.photocollage.collagelib;

public interface PositionListener {

    void onPositionSelected(int position);

}
