/*
 * Binds a RecyclerView of icons, taken either from an array of drawable resource ids or from a
 * list of bitmaps, and tracks one selected item. onAttachedToRecyclerView stores the host list,
 * and onClick needs it to find the view holders of the clicked and previously selected positions.
 * Every item view routes its click to this adapter. Selection styling depends on two flags: with
 * showColorFilter the icon gets a coloured background and a black or white tint, and otherwise,
 * unless fillLayout is set, the container gets a grey or transparent background. onBindViewHolder
 * and onClick apply the same styling, so a change to one must be mirrored in the other.
 */
package com.bratetia.photocollage.collagelib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.photocollage.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class IconAdapter extends BaseItemAdapter<IconAdapter.IconViewHolder> implements View.OnClickListener {

    /**
     * Starts at 0 as an int field default, so the first item is styled as selected until reset()
     * sets -1 or setSelectedPosition changes it.
     */
    int selectedPosition;
    View selectedView;
    PositionListener clickListener;
    public int[] resourceIds;
    OnIconSelectListener listener;
    public boolean fillLayout = false;
    public boolean showColorFilter = false;
    int unselectedColor;
    /**
     * Set in onAttachedToRecyclerView and dereferenced by onClick, so clicks only work once the
     * adapter is attached to a list.
     */
    RecyclerView recyclerView;
    int selectedColor;
    boolean hasNoneOption = false;
    public String labelPrefix;
    boolean selectable = true;
    /**
     * When non-null, bitmaps is used instead of resourceIds in both onBindViewHolder and getItemCount, so the two must not
     * be mixed for the same list.
     */
    public ArrayList<Bitmap> bitmaps;

    public static class IconViewHolder extends RecyclerView.ViewHolder {

        private int boundResId;
        public ImageView iconView;
        public LinearLayout container;
        public TextView label;
        public CardView cardView;
        /**
         * Read only by the constructor, so changing cornerRadius on an existing holder does not
         * change the card's radius.
         */
        public int cornerRadius = 500;

        /**
         * The scale type becomes CENTER_CROP here when hasNoneOption is set, and
         * onCreateViewHolder also applies it whenever showColorFilter is off.
         */
        public IconViewHolder(View itemView, boolean hasNoneOption) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_view_collage_icon);
            cardView = itemView.findViewById(R.id.cardView);
            container = itemView.findViewById(R.id.container);
            label = itemView.findViewById(R.id.text_view);
            cardView.setRadius(cornerRadius);
            if (hasNoneOption) {
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        public void setIconResource(int resId) {
            boundResId = resId; // Keep track of the current binding
            iconView.setImageResource(resId);
        }
    }

    public interface OnIconSelectListener {
        void onIconSelected(int position);
    }

    public IconAdapter(int[] resourceIds, OnIconSelectListener listener,
                       int unselectedColor, int selectedColor,
                       boolean hasNoneOption, boolean selectable) {
        this.resourceIds = resourceIds;
        this.listener = listener;
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        this.hasNoneOption = hasNoneOption;
        this.selectable = selectable;
    }

    @Override
    public void reset(){
        selectedView = null;
        selectedPosition = -1;
    }

    /**
     * Does not notify the adapter, so rows that are already bound keep their styling until they
     * are rebound.
     */
    @Override
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(IconAdapter.IconViewHolder holder, final int position) {
        if(bitmaps != null) {
            holder.iconView.setImageBitmap(bitmaps.get(position));
        }else{
            int resId = resourceIds[position];
            holder.setIconResource(resId);
        }
        // A null prefix becomes an empty string, so position 3 is labelled "3", or "Icon3" with
        // the prefix "Icon".
        holder.label.setText((labelPrefix==null?"":labelPrefix) + ""+position);
        if(selectedPosition == position){
            if(showColorFilter){
                holder.iconView.setBackgroundColor(selectedColor);
                holder.iconView.setColorFilter(Color.BLACK);
            }else if(!fillLayout) {
                holder.container.setBackgroundColor(0xFF616161);
            }
        }else {
            if(showColorFilter){
                holder.iconView.setBackgroundColor(unselectedColor);
                holder.iconView.setColorFilter(Color.WHITE);
            }else if(!fillLayout) {
                holder.container.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public IconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(showColorFilter || fillLayout ? R.layout.recycler_view_item : R.layout.recycler_view_fill_item, null);
        IconViewHolder holder = new IconViewHolder(itemView, hasNoneOption);
        itemView.setOnClickListener(this);
        if(!showColorFilter) {
            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return holder;
    }

    public void setClickListener(PositionListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Neither this setter nor setBitmaps notifies the adapter, so the caller must trigger a
     * refresh after swapping the data.
     */
    public void setResourceIds(int[] resourceIds){
        this.resourceIds = resourceIds;
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps){
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        // resourceIds must be non-null whenever bitmaps is null.
        return bitmaps!=null?bitmaps.size():resourceIds.length;
    }

    @Override
    public void onClick(View view) {
        // pos is the clicked item's adapter position; selectedHolder is null when selectedPosition
        // is -1 or that row is not laid out.
        int pos = recyclerView.getChildAdapterPosition(view);
        IconViewHolder selectedHolder = (IconViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        IconViewHolder clickedHolder = (IconViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        // When selectable, the old selection is cleared only if its holder is laid out; an
        // off-screen one is restyled by onBindViewHolder when it comes back, since selectedPosition
        // changes below.
        if(selectable && selectedHolder != null && selectedHolder.itemView != null){
            if(showColorFilter) {
                selectedHolder.iconView.setBackgroundColor(unselectedColor);
                selectedHolder.iconView.setColorFilter(Color.WHITE);
            }else if(!fillLayout) {
                selectedHolder.container.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // The position listener is told first, then the icon listener, and only afterwards is the
        // new selection styled.
        if(clickListener != null){
            clickListener.onPositionSelected(pos);
        }
        // With hasNoneOption, item 0 reports -1 (unless fillLayout is set) and every other item
        // reports its entry from resourceIds rather than its position. Without hasNoneOption the
        // listener gets the position, so tapping the third item gives 2.
        if(hasNoneOption){
            if(pos == 0 && !fillLayout){
                listener.onIconSelected(-1);
            }else {
                listener.onIconSelected(resourceIds[pos]);
            }
        }else {
            listener.onIconSelected(pos);
        }
        // When the adapter is not selectable, taps still reach both listeners, but
        // selectedPosition and the styling stay unchanged.
        if(selectable){
            selectedPosition = pos;
            if(showColorFilter) {
                clickedHolder.iconView.setBackgroundColor(selectedColor);
                clickedHolder.iconView.setColorFilter(Color.BLACK);
            }else if(!fillLayout){
                clickedHolder.container.setBackgroundColor(0xFF616161);
            }
            selectedView = view;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
