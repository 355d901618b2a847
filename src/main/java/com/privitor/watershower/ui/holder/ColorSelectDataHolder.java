/*
 * List item that shows one color as a grey-ringed circular swatch behind a TextView and reports
 * taps through an optional callback. Selection comes from the base holder state: state 2 labels
 * the swatch and also notifies onItemCheck each time a selected item is bound.
 */
package com.privitor.watershower.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.view.recyclerview.RecyclerViewHolder;

public class ColorSelectDataHolder extends BaseRecyclerDataHolder<Integer> {
    /**
     * Stays null until setCallBack; with none set, binding and clicks raise no events.
     */
    private RecycleViewCallBack mCallBack;

    public ColorSelectDataHolder(Integer data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Context context, final int position, final RecyclerView.ViewHolder vHolder, final Integer data) {
        TextView tv = vHolder.itemView.findViewById(R.id.tv_color_show);

        int state = getHolderState();
        // 2 表示选中状态
        if (state == 2) {
            tv.setText("选中");
            // Runs during binding, so the callback fires again each time a selected item is
            // rebound or scrolled back into view.
            if (mCallBack != null) mCallBack.onItemCheck(vHolder.getLayoutPosition(), data, true);
        } else {
            tv.setText("");
        }

        buildColorPickerView(tv, data);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the layout position read at click time rather than the bind-time
                // position, so it stays correct after the list shifts.
                if (mCallBack != null) mCallBack.onItemClick(vHolder.getLayoutPosition(), data);
            }
        });
    }


    public void setCallBack(RecycleViewCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }



    /**
     * Builds a two-layer oval background: a grey border below a circle filled with the given ARGB
     * color. LayerDrawable sizes both layers to the view's bounds, and with its default nested
     * padding the border's 1-pixel padding insets the filled circle, leaving a thin grey ring.
     */
    private void buildColorPickerView(View colorPickerView, int color) {
        colorPickerView.setVisibility(View.VISIBLE);
        ShapeDrawable selectedDot = new ShapeDrawable(new OvalShape());
        selectedDot.setIntrinsicHeight(20);
        selectedDot.setIntrinsicWidth(20);
        selectedDot.setBounds(new Rect(0, 0, 20, 20));
        selectedDot.getPaint().setColor(color);

        ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.setIntrinsicHeight(10);
        border.setIntrinsicWidth(10);
        border.setBounds(new Rect(0, 0, 10, 10));
        border.getPaint().setColor(Color.parseColor("#dedede"));
        border.setPadding(1, 1, 1, 1);

        Drawable[] layers = {border, selectedDot};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        colorPickerView.setBackgroundDrawable(layerDrawable);
    }

}
