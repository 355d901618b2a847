/*
 * ViewHolder that stores its item view's Context at construction, so subclasses can reach
 * resources directly.
 */
package com.privitor.watershower.ui.holder.Base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }
}
