/*
 * Adapter over an ordered list of RecyclerDataHolder rows. Each row supplies its view type and
 * data, creates its own ViewHolder and binds itself, so the adapter only routes calls by position.
 * Each mutation method changes mHolders and sends the matching notify call, which keeps
 * RecyclerView in step with the list.
 */
package com.privitor.watershower.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of RecyclerDataHolder; each holder creates and binds its own row.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<RecyclerDataHolder> mHolders = new ArrayList<>();

    public RecyclerAdapter(Context context) {
        mContext = context;
    }

    public RecyclerAdapter(Context context, List<RecyclerDataHolder> holders) {
        mContext = context;
        mHolders.addAll(holders);
    }

    public void setDataHolders(List<RecyclerDataHolder> holders) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        mHolders = new ArrayList<>(holders);
        notifyDataSetChanged();
    }

    public void addDataHolder(int position, RecyclerDataHolder holder) {
        // position must lie from 0 to size inclusive, or ArrayList throws
        // IndexOutOfBoundsException.
        mHolders.add(position, holder);
        notifyItemInserted(position);
    }

    public void removeDataHolder(int position) {
        mHolders.remove(position);
        notifyItemRemoved(position);
    }

    public void updateDataHolder(int position, RecyclerDataHolder holder) {
        mHolders.set(position, holder);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mHolders.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first holder of the requested type creates the view, so all holders sharing a type
        // must accept the same ViewHolder kind; if no holder matches, null is returned.
        for (RecyclerDataHolder holder : mHolders) {
            if (holder.getType() == viewType) return holder.onCreateViewHolder(mContext, parent, viewType);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerDataHolder holder = mHolders.get(position);
        // Binds whichever holder is now at this position, with that holder's own data.
        holder.onBindViewHolder(mContext, position, viewHolder, holder.getData());
    }

    @Override
    public int getItemCount() {
        return mHolders.size();
    }
}
