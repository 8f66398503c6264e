/*
 * Keeps one selected index into a CollageItem array, starting at -1 for none; setSelectedIndex
 * reads items.length, so items must be supplied through the second constructor first.
 */
package com.bratetia.photocollage.collagelib;

public class SelectionModel {
    int selectedIndex = -1;
    CollageItem[] items;

    public SelectionModel(){

    }

    public SelectionModel(CollageItem[] items){
        this.items = items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Out-of-range indices are ignored
        if (selectedIndex >= 0 && selectedIndex < items.length) {
            this.selectedIndex = selectedIndex;
        }
    }
}
