package com.privitor.watershower.ui.adapter;

import android.content.Context;

import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.view.recyclerview.RecyclerAdapter;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;

/**
 * Single-choice list: the selected row's holder has state 2, every other row 0.
 * Rebinding the selected row lets its holder report the choice through onItemCheck.
 */
public class SelectStateRecyclerAdapter extends RecyclerAdapter {

    public SelectStateRecyclerAdapter(Context context) {
        super(context);
    }

    public void setSelectPosition(int position) {
        if (position < 0 || position >= mHolders.size()) return;
        for (int i = 0; i < mHolders.size(); i++) {
            RecyclerDataHolder holder = mHolders.get(i);
            if (holder instanceof BaseRecyclerDataHolder) {
                ((BaseRecyclerDataHolder) holder).setHolderState(i == position ? 2 : 0);
            }
        }
        notifyDataSetChanged();
    }
}
