/*
 * Binds a template preview tile. For each newly bound WaterModel, the view holder looks up the
 * local record by template id. If that record's preview file exists on disk, the image is set
 * straight from the file. Otherwise it is loaded from the remote URL built from F_DemoFileUrl. The
 * tap listener is replaced on each such bind and reports the position plus the same path or URL
 * that is shown, so the callback receives a string rather than the model.
 */
package com.privitor.watershower.ui.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privitor.watershower.R;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.model.WaterLocalModel;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerViewHolder;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;

import java.io.File;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WaterShopDataHolder extends BaseRecyclerDataHolder<WaterModel> {
    private RecycleViewCallBack mCallBack;
    /**
     * Same decode settings as in WaterDataHolder: 270 by 270, fit center, memory cache, and GIFs
     * kept.
     */
    static ImageOptions imgOp = new ImageOptions.Builder()
            .setSize(270,270)
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            .setUseMemCache(true)
            .build();

    public WaterShopDataHolder(WaterModel data) {
        super(data);
    }

    static class WaterView extends BaseRecyclerViewHolder {
        @ViewInject(R.id.iv_water_show)
        private ImageView iv_water_show;

        private WaterModel model;

        WaterView(final View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        private RecycleViewCallBack mCallBack;
        public void setCallBack(RecycleViewCallBack callBack) {
            mCallBack = callBack;
        }

        public void onBindData(WaterModel model) {
            // Rebinding the identical model object keeps the current image and listener as they
            // are.
            if(this.model == model || model == null) return;

            this.model = model;
            final WaterLocalModel localModel = (WaterLocalModel) SQLiteData.getInstance(mContext)
                    .selectFirst(WaterLocalModel.class, WhereBuilder.b().and("F_TempletId", "=", this.model.getF_TempletId()));
            if(localModel != null && !TextUtils.isEmpty(localModel.getF_DemoFileLocalUrl())
                    && new File(localModel.getF_DemoFileLocalUrl()).exists()) {  // 本地
                // Decoded by the ImageView itself, without imgOp's sizing or caching, unlike the
                // remote branch.
                iv_water_show.setImageURI(Uri.fromFile(new File(localModel.getF_DemoFileLocalUrl())));
                iv_water_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // localModel is final so this listener can capture it. The path reported
                        // is the one displayed.
                        if(mCallBack != null) mCallBack.onItemClick(getLayoutPosition(), localModel.getF_DemoFileLocalUrl());
                    }
                });
            } else {
                x.image().bind(iv_water_show, "http://images.example/" + this.model.getF_DemoFileUrl(), imgOp);
                iv_water_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // WaterView.this is needed here because a plain this would mean the
                        // listener. The model is read at tap time, and a later bind replaces this
                        // listener anyway.
                        if(mCallBack != null) mCallBack.onItemClick(getLayoutPosition(), "http://images.example/" + WaterView.this.model.getF_DemoFileUrl());
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        View v = createView(context,viewGroup, R.layout.item_water_shop);
        return new WaterView(v);
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder viewHolder, WaterModel model) {
        WaterView waterView = (WaterView) viewHolder;
        waterView.onBindData(model);
        // Set after onBindData, but every listener reads mCallBack only when tapped, so this order
        // does not affect click delivery.
        waterView.setCallBack(mCallBack);
    }

    public void setCallBack(RecycleViewCallBack callBack) {
        mCallBack = callBack;
    }
}
