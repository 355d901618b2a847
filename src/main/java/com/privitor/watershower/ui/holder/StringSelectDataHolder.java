/*
 * List item that shows a mark category name and reflects selection through text style. In state 2
 * the name is drawn at 17.5sp in the accent color and onItemCheck fires on each bind; otherwise it
 * is 12sp in the dark primary color. Taps report the layout position and the category model
 * through onItemClick.
 */
package com.privitor.watershower.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.model.WaterClassfyModel;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.view.recyclerview.RecyclerViewHolder;

public class StringSelectDataHolder extends BaseRecyclerDataHolder<WaterClassfyModel> {
    private RecycleViewCallBack mCallBack;

    public StringSelectDataHolder(WaterClassfyModel data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_select, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Context context, final int position, final RecyclerView.ViewHolder vHolder, final WaterClassfyModel data) {
        View v = vHolder.itemView;
        TextView tv = v.findViewById(R.id.tv_name);
        tv.setText(data.getName());

        int state = getHolderState();
        // 2 表示选中状态
        if (state == 2) {
            if (mCallBack != null) mCallBack.onItemCheck(vHolder.getLayoutPosition(), data, true);
            // Both branches set size and color, so a recycled view never keeps the selected style
            // of another item.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
            tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position is read at click time, so it matches the item's current
                // place even after inserts or removals.
                if (mCallBack != null) mCallBack.onItemClick(vHolder.getLayoutPosition(), data);
            }
        });
    }


    /**
     * Without a callback the item still renders but raises no check or click events.
     */
    public void setCallBack(RecycleViewCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

}
