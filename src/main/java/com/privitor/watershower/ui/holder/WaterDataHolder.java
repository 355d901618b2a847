/*
 * Binds a watermark template row with a preview image, a delete button and a download button. For
 * each newly bound WaterModel, the view holder looks up the stored WaterLocalModel by template id.
 * A preview file present on disk is shown instead of the remote image. A mark file present on disk
 * makes the preview tappable and hides the download button. The constructor's canRemove flag
 * controls whether delete is visible. All taps go through one listener, which checks the
 * template's version range and then routes to onItemClick, onItemDelete or onItemCheck.
 */
package com.privitor.watershower.ui.holder;

import android.content.Context;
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
import com.privitor.watershower.utils.ToastUtil;

import java.io.File;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WaterDataHolder extends BaseRecyclerDataHolder<WaterModel> {
    private RecycleViewCallBack mCallBack;
    /**
     * Shared by all instances. Previews are decoded at 270 by 270, fit-centered and cached in
     * memory, and GIFs are not ignored.
     */
    static ImageOptions imgOp = new ImageOptions.Builder()
            .setSize(270,270)
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            .setUseMemCache(true)
            .build();
    private boolean canRemove;

    public WaterDataHolder(WaterModel data, boolean canRemove) {
        super(data);
        this.canRemove = canRemove;
    }

    static class WaterView extends BaseRecyclerViewHolder implements View.OnClickListener {
        @ViewInject(R.id.iv_water_show)
        private ImageView iv_show;
        @ViewInject(R.id.iv_delete)
        private ImageView iv_delete;
        @ViewInject(R.id.iv_download)
        private ImageView iv_download;

        private WaterModel model;

        WaterView(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        private RecycleViewCallBack mCallBack;
        public void setCallBack(RecycleViewCallBack callBack) {
            mCallBack = callBack;
        }

        public void onBindData(WaterModel model, boolean canRemove) {
            // Binding the same model object again returns at once, so the database lookup and
            // image load run only when the row gets a different model. canRemove is then left as
            // the earlier bind set it.
            if(model == null || model == this.model) return;

            iv_delete.setOnClickListener(this);
            this.model = model;
            // Takes the first local record whose F_TempletId equals the model's, or null when no
            // row matches.
            WaterLocalModel localModel = (WaterLocalModel) SQLiteData.getInstance(mContext)
                    .selectFirst(WaterLocalModel.class, WhereBuilder.b().and("F_TempletId", "=", this.model.getF_TempletId()));
            // Needs both a non-empty path and an existing file. A record whose file is gone from
            // disk falls back to the remote URL built from F_DemoFileUrl.
            if(localModel != null && !TextUtils.isEmpty(localModel.getF_DemoFileLocalUrl())
                    && new File(localModel.getF_DemoFileLocalUrl()).exists()) {
                x.image().bind(iv_show, localModel.getF_DemoFileLocalUrl(), imgOp);
            } else {
                x.image().bind(iv_show, "http://images.example/" + this.model.getF_DemoFileUrl(), imgOp);
            }
            // With the mark file on disk, tapping the preview selects the template. Otherwise the
            // preview listener is cleared, so only the download button responds.
            if(localModel != null && !TextUtils.isEmpty(localModel.getF_MarkFileLocalUrl())
                    && new File(localModel.getF_MarkFileLocalUrl()).exists()) {
                iv_show.setOnClickListener(this);
                iv_download.setVisibility(View.GONE);
            } else {
                iv_show.setOnClickListener(null);
                iv_download.setVisibility(View.VISIBLE);
                iv_download.setOnClickListener(this);
            }
            if(canRemove) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // app version code 24 must lie within the template's supported range
            if(id != R.id.iv_delete && (model.getF_VersionCodeMin() > 24 ||
                    24 > model.getF_VersionCodeMax())) {
                ToastUtil.showToastLong("应用版本太低，不能使用，请升级后使用！");
                return;
            }
            switch (id) {
                case R.id.iv_water_show:
                    mCallBack.onItemClick(getLayoutPosition(), this.model);
                    break;
                case R.id.iv_delete:
                    mCallBack.onItemDelete(getLayoutPosition(), this.model);
                    break;
                case R.id.iv_download:
                    mCallBack.onItemCheck(getLayoutPosition(), this.model, false);
                    break;
            }
        }

    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        View v = createView(context, viewGroup, R.layout.item_water_view);
        return new WaterView(v);
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder viewHolder, WaterModel model) {
        WaterView waterView = (WaterView) viewHolder;
        waterView.onBindData(model, canRemove);
        waterView.setCallBack(mCallBack);
    }

    public void setCallBack(RecycleViewCallBack callBack) {
        mCallBack = callBack;
    }
}
