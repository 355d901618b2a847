/*
 * Row of a function menu that binds an icon and label from a SheetItem. On tap it starts the
 * item's Intent if it has one and then calls its callback if it has one, so an item may do both or
 * neither.
 */
package com.privitor.watershower.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;
import com.privitor.watershower.ui.view.recyclerview.RecyclerViewHolder;

public class MyFunHolder extends RecyclerDataHolder<MyFunHolder.SheetItem> {
    public MyFunHolder(SheetItem data) {
        super(data);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int position) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied
        // at inflation.
        return new RecyclerViewHolder(View.inflate(context, R.layout.item_my_function, null));
    }

    @Override
    public void onBindViewHolder(final Context context, int position, RecyclerView.ViewHolder holder, final SheetItem data) {
        View view = holder.itemView;
        ImageView iv_sheet_item = view.findViewById(R.id.sheet_icon);
        iv_sheet_item.setImageResource(data.id);

        TextView tv_sheet_item = view.findViewById(R.id.sheet_text);
        tv_sheet_item.setText(data.name);

        // 点击回调
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 页面跳转
                if (data.intent != null) {
                    // Uses the bind-time context; a context that is not an Activity would need
                    // FLAG_ACTIVITY_NEW_TASK on the intent.
                    context.startActivity(data.intent);
                }
                // 监听回调
                if (data.callback != null) {
                    data.callback.onClick(data);
                }
            }
        });
    }

    /**
     * Plain data for one row; tag is not read by this holder.
     */
    public static class SheetItem {
        public int id;          // sheet_item的图标资源id
        public String name;     // sheet_item的name
        public int tag;         // sheet_item的tag
        public Intent intent;   // 点击跳转intent
        public SheetItemClickCallback callback; // 点击回调
    }

    /**
     * item的点击回调
     */
    public interface SheetItemClickCallback {
        void onClick(SheetItem item);
    }
}
