package com.bratetia.photocollage.collagelib;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * All defaults are empty: getItemCount gives 0, onCreateViewHolder gives null, and reset and setSelectedPosition do nothing.
 */
public class BaseItemAdapter <VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    public void reset(){

    }

    public void setSelectedPosition(int position){

    }

}
