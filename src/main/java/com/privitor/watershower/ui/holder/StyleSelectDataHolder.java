/*
 * Renders one typeface choice in a RecyclerView list. The bound string is an asset path loaded as
 * the row's font, or the default font when it is empty. The holder state from the base class
 * decides whether the row shows a check mark and black text. A selected row reports itself to the
 * callback while binding, and a tap anywhere on the row sends the position and asset path to the
 * same callback. Set the callback with setCallBack before binding, or neither event is delivered.
 */
package com.privitor.watershower.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.view.recyclerview.RecyclerViewHolder;

public class StyleSelectDataHolder extends BaseRecyclerDataHolder<String> {
    private RecycleViewCallBack mCallBack;

    public StyleSelectDataHolder(String data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_typeface, viewGroup, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Context context, int position, final RecyclerView.ViewHolder viewHolder, final String data) {
        View view = viewHolder.itemView;
        TextView tv_name = view.findViewById(R.id.tv_name);
        final ImageView cb_selected = view.findViewById(R.id.cb_selected);
        // Empty or null data means the system default font. Any other value is read from the app's
        // assets, so it must name a font file that exists there.
        if(TextUtils.isEmpty(data)) {
            tv_name.setTypeface(Typeface.DEFAULT);
        } else {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), data);
            tv_name.setTypeface(typeface);
        }
        // Hidden first because a recycled row may still show the check mark of an earlier item.
        cb_selected.setVisibility(View.INVISIBLE);
        // holder state 2: selected
        if(getHolderState() == 2) {
            cb_selected.setVisibility(View.VISIBLE);
            tv_name.setTextColor(Color.BLACK);
            // Runs on each bind of the selected row, not only on a tap, so the listener can hear
            // about the same selection every time this row is bound again.
            if(mCallBack != null) mCallBack.onItemCheck(viewHolder.getLayoutPosition(), data, true);
        } else {
            tv_name.setTextColor(context.getResources().getColor(R.color.text_no_checked));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallBack != null) mCallBack.onItemClick(viewHolder.getLayoutPosition(), data);
            }
        });
    }

    public void setCallBack(RecycleViewCallBack callBack) {
        mCallBack = callBack;
    }
}
