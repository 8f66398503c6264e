package com.bratetia.photocollage.collagelib;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * All defaults are empty: g gives 0, y gives null, and reset and setSelectedPosition do nothing.
 */
public class BaseItemAdapter <VH extends RecyclerView.d0> extends RecyclerView.g<VH> {

    @Override
    public int g() {
        return 0;
    }

    @Override
    public VH y(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void w(VH holder, int position) {

    }

    public void reset(){

    }

    public void setSelectedPosition(int position){

    }

}
