/*
 * Binds one AMap PoiItem into a location list row, showing its title and snippet. When the holder
 * state is 2, the row shows a selection mark and reports the item as checked during binding. A
 * click on the row reports the item with its layout position. The callback is optional and is set
 * through setCallBack; when it is null, no report is made.
 */
package com.privitor.watershower.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.privitor.watershower.R;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.view.recyclerview.RecyclerViewHolder;

public class LocationDataHolder extends BaseRecyclerDataHolder<PoiItem> {

    private RecycleViewCallBack mCallBack;

    public LocationDataHolder(PoiItem data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int itemType) {
        // The view is inflated with the parent's context, not the context argument.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Context context, int position, final RecyclerView.ViewHolder holder, final PoiItem data) {
        TextView tv_loc_name = holder.itemView.findViewById(R.id.tv_location_name);
        TextView tv_loc_detail = holder.itemView.findViewById(R.id.tv_location_detail);
        ImageView iv_select = holder.itemView.findViewById(R.id.iv_select_show);
        // State 2 marks the selected row. onItemCheck fires on every bind of that row, so
        // scrolling it back into view reports it again.
        if (getHolderState() == 2) {
            iv_select.setVisibility(View.VISIBLE);
            if (mCallBack != null) {
                mCallBack.onItemCheck(holder.getLayoutPosition(), data, true);
            }
        } else {
            iv_select.setVisibility(View.GONE);
        }
        tv_loc_name.setText(data.getTitle());
        tv_loc_detail.setText(data.getSnippet());
        // The click listener is replaced on each bind, so a recycled view reports the data of its
        // latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.onItemClick(holder.getLayoutPosition(), data);
                }
            }
        });
    }

    public void setCallBack(RecycleViewCallBack callBack) {
        this.mCallBack = callBack;
    }
}
