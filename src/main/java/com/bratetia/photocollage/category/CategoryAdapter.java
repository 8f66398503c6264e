/*
 * Shows a list of numbered category labels built from one prefix, colors the selected label and
 * reports clicks. onBindViewHolder names each row and picks its color from selectedPosition. Its
 * click handler moves selectedPosition and rebinds the old and new rows so only one keeps the
 * selected color. It then hands the listener a 1-based index.
 */
package com.bratetia.photocollage.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.photocollage.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
{
    int count;
    int selectedColor,normalColor;
    String prefix;

    /**
     * Zero-based adapter position of the highlighted row; starting at 0 makes the first row show
     * as selected before any click.
     */
    public int selectedPosition=0;

    OnCategoryClickListener listener;

    public CategoryAdapter(int count,OnCategoryClickListener listener,int normalColor,int selectedColor,String prefix)
    {
        this.count=count;
        this.listener=listener;
        this.normalColor=normalColor;
        this.selectedColor=selectedColor;
        this.prefix=prefix;
    }


    @Override
    public void onBindViewHolder(final CategoryViewHolder holder,final int position)
    {

        // Labels are 1-based, so position 0 shows prefix followed by "1".
        holder.label.setText(prefix+(position+1));
        if(selectedPosition==position)
            holder.label.setTextColor(selectedColor);
        else
            holder.label.setTextColor(normalColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // With no listener, a click changes nothing, not even the highlight.
               if(listener!=null)
               {
                   // The old position is saved first so that both the previous and the new row can
                   // be rebound and their colors swapped.
                   int lastSelected=selectedPosition;
                   selectedPosition=position;
                   notifyItemChanged(lastSelected);
                   notifyItemChanged(selectedPosition);
                   // the listener receives a 1-based index
                   listener.onCategorySelected(position+1);
               }
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item,null);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Shows one row fewer than count: a count of 5 gives four rows labelled 1 to 4.
        return count-1;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView label;

        public CategoryViewHolder(View itemView)
        {
            super(itemView);
            label=itemView.findViewById(R.id.tvCategoryName);
        }
    }

    public interface OnCategoryClickListener
    {
         void onCategorySelected(int index);
    }
}
