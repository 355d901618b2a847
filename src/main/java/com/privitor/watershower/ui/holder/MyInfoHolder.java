/*
 * Row of a profile info list: binds an icon, hint and content text from a SheetItem and switches
 * on isBind. A bound item shows info in place of the hint and hides the bind arrow. An unbound
 * item shows the arrow, and a tap on it starts the item's Intent and then calls its callback, each
 * only when set.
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
import com.zhy.autolayout.utils.AutoUtils;

public class MyInfoHolder extends RecyclerDataHolder<MyInfoHolder.SheetItem> {
    public MyInfoHolder(SheetItem data) {
        super(data);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.item_my_info, null);
        // Passes the freshly inflated row to AutoUtils.auto so the autolayout library scales its
        // sizes before the holder is created.
        AutoUtils.auto(view);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, int position, RecyclerView.ViewHolder holder, final SheetItem data) {
        View view = holder.itemView;

        ImageView iv_info_icon = view.findViewById(R.id.iv_info_icon);
        iv_info_icon.setImageResource(data.id);

        TextView tv_info_hint = view.findViewById(R.id.tv_info_hint);
        TextView tv_info_content = view.findViewById(R.id.tv_info_content);
        // The hint is set first so an unbound row shows it; the bound branch below overwrites it
        // with info.
        tv_info_hint.setText(data.hint);
        tv_info_content.setText(data.content);

        if (data.isBind) {
            tv_info_hint.setText(data.info);
            // Hiding the arrow means a bound row offers no bind action.
            view.findViewById(R.id.iv_to_bind).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.iv_to_bind).setVisibility(View.VISIBLE);
            // 点击回调
            view.findViewById(R.id.iv_to_bind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 页面跳转
                    if (data.intent != null) {
                        context.startActivity(data.intent);
                    }
                    // 监听回调
                    if (data.callback != null) {
                        data.callback.onClick(data);
                    }
                }
            });
        }
    }

    /**
     * Data for one row; info is shown only when isBind is true, and tag is not read here.
     */
    public static class SheetItem {
        public int id;          // sheet_item的图标资源id
        public String info;     // 已绑定时显示的摘要
        public String hint;     // sheet_item的摘要
        public String content;  // sheet_item的内容
        public int tag;         // sheet_item的tag
        public boolean isBind;         // 是否绑定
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
