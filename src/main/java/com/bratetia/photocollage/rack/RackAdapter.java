/*
 * Lays out a flat list of RackItems as rows of three, where row r shows items 3r, 3r+1 and 3r+2.
 * getItemCount rounds the row count up so a partial last row still appears. onBindViewHolder hides
 * the second and third slots, then fills and reveals each slot that has an item. A click on a slot
 * sends that item's target string to the listener given through setItemListener.
 */
package com.bratetia.photocollage.rack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.photocollage.R;

import java.util.ArrayList;

public class RackAdapter extends RecyclerView.Adapter<RackAdapter.RackViewHolder> {

    LayoutInflater inflater;
    ArrayList<RackItem> items;
    OnRackItemClickListener itemListener;

    public RackAdapter(Context context,ArrayList<RackItem> items)
    {
        inflater=LayoutInflater.from(context);
        this.items=items;
    }

    @Override
    public void onBindViewHolder(RackViewHolder holder, int position) {
        // A recycled holder may come from a fuller row; the slots in use are shown again below.
        holder.item2Layout.setVisibility(View.INVISIBLE);
        holder.item3Layout.setVisibility(View.INVISIBLE);
        // each row shows up to three items
        for(int index=0;index<3;index++)
        {
            // For row 2, n runs 6, 7, 8; with 7 items only n=6 exists, so the loop breaks and the
            // second and third slots stay hidden.
            int n=3*position+index;
            if(n>=items.size())break;
            // Declared final so each click handler captures its own slot's item rather than the
            // loop's later values.
            final RackItem item=items.get(n);
            switch (index)
            {
                case 0:
                {
                    holder.icon1.setImageResource(item.iconRes);
                    holder.title1.setText(item.title);
                    holder.item1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // No null check here, so setItemListener must be called before any
                            // slot can be clicked.
                            itemListener.onItemClick(item.target);
                        }
                    });
                    // The first slot is never hidden at the top of the method, because every row
                    // that getItemCount allows has at least one item.
                    holder.item1Layout.setVisibility(View.VISIBLE);
                    break;
                }
                case 1:
                {
                    holder.icon2.setImageResource(item.iconRes);
                    holder.title2.setText(item.title);
                    holder.item2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            itemListener.onItemClick(item.target);
                        }
                    });
                    holder.item2Layout.setVisibility(View.VISIBLE);
                    break;
                }
                case 2:
                {
                    holder.icon3.setImageResource(item.iconRes);
                    holder.title3.setText(item.title);
                    holder.item3Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            itemListener.onItemClick(item.target);
                        }
                    });
                    holder.item3Layout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

    }

    @Override
    public RackViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with a null parent drops the root's layout params from the XML, so
        // match-parent params are set explicitly below.
        View itemView=inflater.inflate(R.layout.app_cabinet_rack,null);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(layoutParams);
        return new RackViewHolder(itemView);
    }

    /**
     * Stores the listener that every slot's click handler calls; replacing it takes effect on the
     * next click, even for rows already bound.
     */
    public void setItemListener(OnRackItemClickListener listener)
    {
                this.itemListener=listener;
    }

    @Override
    public int getItemCount() {
        // Divides by three and adds a row for any remainder: 7 items give 7/3 = 2 plus 1, so 3
        // rows; 6 items give 2; an empty list gives 0.
        int size=items.size();
        int result=size/3;
        if(size%3!=0)
            result++;
        return result;
    }

    /**
     * Looks up the three slot containers, icons and titles once per inflated row so rebinding only
     * sets their contents.
     */
    class RackViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout item1Layout,item2Layout,item3Layout;
        AppCompatImageView icon1,icon2,icon3;
        TextView title1,title2,title3;
        public RackViewHolder(View itemView)
        {
            super(itemView);
            item1Layout=itemView.findViewById(R.id.item1);
            item2Layout=itemView.findViewById(R.id.item2);
            item3Layout=itemView.findViewById(R.id.item3);
            icon1=itemView.findViewById(R.id.iv_item1);
            icon2=itemView.findViewById(R.id.iv_item2);
            icon3=itemView.findViewById(R.id.iv_item3);
            title1=itemView.findViewById(R.id.tv_item1);
            title2=itemView.findViewById(R.id.tv_item2);
            title3=itemView.findViewById(R.id.tv_item3);
        }
    }

    public interface OnRackItemClickListener
    {
        void onItemClick(String target);
    }
}
