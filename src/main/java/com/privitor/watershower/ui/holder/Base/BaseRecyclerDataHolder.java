/*
 * Base for adapter rows that adds an integer row state to RecyclerDataHolder for subclasses to
 * read when binding. A new holder starts at state 0.
 */
package com.privitor.watershower.ui.holder.Base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;

/**
 * Data holder with a row state; state 2 means selected.
 */
public abstract class BaseRecyclerDataHolder<T> extends RecyclerDataHolder<T> {
    private int mHolderState;

    public BaseRecyclerDataHolder(T data) {
        super(data);
    }

    public int getHolderState() {
        return mHolderState;
    }

    public void setHolderState(int state) {
        mHolderState = state;
    }

    /**
     * Inflates with attachToRoot false, so RecyclerView attaches the row itself while the parent's
     * layout params still apply.
     */
    public View createView(Context context, ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }
}
