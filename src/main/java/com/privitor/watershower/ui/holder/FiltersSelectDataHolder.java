/*
 * List item that shows a filter's preview image and name from a name/drawable-id pair. When
 * selected (state 2) it draws a red border and reports onItemCheck on bind, and taps report
 * onItemClick. Both callbacks pass the entry of ConstantFilters.FILTERS at the bind position, not
 * the pair, so the list must be built in the same order as that array.
 */
package com.privitor.watershower.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.view.filter.ConstantFilters;
import com.privitor.watershower.ui.view.recyclerview.RecyclerViewHolder;

public class FiltersSelectDataHolder extends BaseRecyclerDataHolder<Pair<String, Integer>> {
    private RecycleViewCallBack mCallBack;

    public FiltersSelectDataHolder(Pair<String, Integer> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Context context, final int position, final RecyclerView.ViewHolder vHolder, final Pair<String, Integer> data) {
        View layout = vHolder.itemView;
        ImageView img_filter = layout.findViewById(R.id.imgFilterView);
        TextView txt_filter = layout.findViewById(R.id.txtFilterName);

        txt_filter.setText(data.first);

        // The pair's second value must be a drawable resource id.
        img_filter.setImageResource(data.second);

        int state = getHolderState();
        // 2 表示选中状态
        if (state == 2) {
            layout.setBackgroundResource(R.drawable.border_red);
            // Indexes FILTERS with the bind-time position while reporting the layout position; a
            // position past the array's end throws ArrayIndexOutOfBoundsException.
            if (mCallBack != null) mCallBack.onItemCheck(vHolder.getLayoutPosition(), ConstantFilters.FILTERS[position], true);
        } else {
            // Resetting to transparent is needed because a recycled view may still carry the red
            // border of an earlier selected item.
            layout.setBackgroundColor(Color.TRANSPARENT);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) mCallBack.onItemClick(vHolder.getLayoutPosition(), ConstantFilters.FILTERS[position]);
            }
        });
    }

    public void setCallBack(RecycleViewCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
}
