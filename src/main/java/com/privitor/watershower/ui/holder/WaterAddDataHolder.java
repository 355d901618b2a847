/*
 * Supplies an "add" tile for a RecyclerView list. The Integer passed in is both the bound data and
 * the view type reported to the adapter. Each created view holder inflates the add layout. On
 * bind, this holder's callback is copied into the view holder, so a tap on the tile reports its
 * position with null data to the callback set here.
 */
package com.privitor.watershower.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerViewHolder;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;

import org.xutils.x;

public class WaterAddDataHolder extends BaseRecyclerDataHolder<Integer> {
    private RecycleViewCallBack mCallBack;
    private int type;

    public WaterAddDataHolder(Integer data) {
        super(data);
        // Kept so getType returns the constructor argument. A null Integer throws
        // NullPointerException here on unboxing.
        type = data;
    }

    @Override
    public int getType() {
        return type;
    }

    static class WaterAddView extends BaseRecyclerViewHolder {
        private Integer model;
        private RecycleViewCallBack mCallBack;

        WaterAddView(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mCallBack is read at click time, so the callback that onBindViewHolder sets
                    // after construction is the one used.
                    if (mCallBack != null) mCallBack.onItemClick(getLayoutPosition(), null);
                }
            });
        }

        public void setCallBack(RecycleViewCallBack callBack) {
            mCallBack = callBack;
        }

        public void onBindData(Integer model) {
            this.model = model;
            if(this.model == null) return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        View v = createView(context, viewGroup, R.layout.item_water_view_add);
        return new WaterAddView(v);
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder viewHolder, Integer model) {
        WaterAddView waterView = (WaterAddView) viewHolder;
        waterView.onBindData(model);
        waterView.setCallBack(mCallBack);
    }

    public void setCallBack(RecycleViewCallBack callBack) {
        mCallBack = callBack;
    }
}
