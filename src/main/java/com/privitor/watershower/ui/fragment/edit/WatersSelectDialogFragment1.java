/*
 * Bottom sheet that lists mark templates for the edit screen and hands the chosen one to a
 * selector. On open it asks the server for a default item id and template id and saves both in the
 * app config. It then applies the default template and fills the horizontal list from the local
 * database rows for that item. A template is used straight from its cached local file when one
 * exists. Otherwise it is downloaded and recorded as a WaterLocalModel keyed by template id, and
 * then the list or the selection is refreshed. The file's extension decides whether the mark
 * reaches the selector as a cell group, an SVG path or an image cell.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.helper.DownloadManager;
import com.privitor.watershower.model.DefaultIdModel;
import com.privitor.watershower.model.WaterLocalModel;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.ui.base.BaseBottomSheetDialogFragment;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.holder.WaterDataHolder;
import com.privitor.watershower.ui.view.recyclerview.RecyclerAdapter;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;
import com.privitor.watershower.utils.BitmapUtil;
import com.privitor.watershower.utils.FileUtils;
import com.privitor.watershower.utils.ToastUtil;

import ja.burhanrashid52.photoeditor.edit.CellGroup;
import ja.burhanrashid52.photoeditor.edit.CellImg;
import ja.burhanrashid52.photoeditor.edit.MarkFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 编辑页面的底部水印选择dialog
 */

public class WatersSelectDialogFragment1 extends BaseBottomSheetDialogFragment {
    public static final String TAG = "WatersSelectDialogFragment1";

    /**
     * Receives the chosen template; while it is null, clicks and onWaterSelect do nothing, though
     * downloads from the default path or a check still run.
     */
    private WatersSelectDialogFragment.WaterTemplateSelector selector;
    private RecyclerAdapter mAdapter;
    private RecyclerView rv_water_select;

    public void setWaterTemplateSelector(WatersSelectDialogFragment.WaterTemplateSelector selector) {
        this.selector = selector;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_water, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This layout also holds a category strip that this dialog does not use, so it is hidden.
        view.findViewById(R.id.rv_water_classify).setVisibility(View.GONE);

        rv_water_select = view.findViewById(R.id.rv_water_select);
        rv_water_select.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_water_select.setHasFixedSize(true);
        mAdapter = new RecyclerAdapter(getContext());
        rv_water_select.setAdapter(mAdapter);

        showLoading();
        ApiControl.getApi().Position(new DefaultCallback<BaseModel<DefaultIdModel>>() {
            @Override
            public void success(BaseModel<DefaultIdModel> response) {
                DefaultIdModel data = response.getData();
                if (data != null) {
                    // The ids are kept as app properties because addDefaultWater and loadWater
                    // read them back from there; with null data nothing is saved and both use
                    // earlier stored values.
                    PropertyConfig.getAppConfig(getContext()).setProperty("defaultIdModel.F_ItemId", data.F_ItemId);
                    PropertyConfig.getAppConfig(getContext()).setProperty("defaultIdModel.F_TempletId", data.F_TempletId);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideLoading();
                // These run from onFinished rather than success, so the default template and the
                // list are built after the request ends, even when it returned no data.
                addDefaultWater();
                loadWater();
            }
        });
    }

    /**
     * Applies the template matching the saved default template id. A cached record with an
     * existing local file is selected at once; otherwise the matching template row is downloaded,
     * recorded and then selected. With neither, nothing happens.
     */
    private void addDefaultWater() {
        //本地有缓存就用缓存
        WhereBuilder where = WhereBuilder.b();
        where = where.and("F_TempletId", "=", PropertyConfig.getAppConfig(getContext()).getProperty("defaultIdModel.F_TempletId"));
        final WaterLocalModel localModel = (WaterLocalModel) SQLiteData.getInstance(getContext()).selectFirst(WaterLocalModel.class, where);
        if (localModel != null
                && !TextUtils.isEmpty(localModel.getF_MarkFileLocalUrl())
                && new File(localModel.getF_MarkFileLocalUrl()).exists()) {
            onWaterSelect(localModel);
        } else {
            //本地没有就去下载
            final WaterModel model = (WaterModel) SQLiteData.getInstance(getContext()).selectFirst(WaterModel.class, where);
            if (model != null) {
                showLoading();
                DownloadManager.DownloadResultListener listener = new DownloadManager.DownloadResultListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        WaterLocalModel downloadedModel = new WaterLocalModel();
                        downloadedModel.setF_MarkFileLocalUrl(filePath);
                        downloadedModel.setF_TempletId(model.getF_TempletId());
                        //将下载好的更新本地变量表
                        SQLiteData.getInstance(getContext()).update(downloadedModel);
                        //反馈给列表状态
                        loadWater();
                        onWaterSelect(downloadedModel);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                };
                // The remote file name is appended to a fixed base address and saved under the
                // private folder from AppFileConfig; the local path comes back through onSuccess.
                new DownloadManager().setActivity(getActivity()).setIsForceDownload(false).setDownloadResultListener(listener)
                        .setTitleStr("模板下载").setUrl("https://templates.example/" + model.getF_MarkFileUrl(), AppFileConfig.getPrivateFile())
                        .start();
            }
        }
    }

    /**
     * Turns a cached template into an editor mark and passes it to the selector. Click rate and a
     * use record are logged for the template id first, even if reading the file then fails. The
     * extension picks the form: .data is read as a CellGroup, .svg is passed as its path prefixed
     * with File: (so /t/a.svg becomes File:/t/a.svg), and any other file is decoded as a bitmap
     * into a new IMAGE cell. A failed read or decode shows a short toast instead.
     */
    private void onWaterSelect(WaterLocalModel localModel) {
        if (selector != null) {
            BaseApplication.appContext.clickRate(localModel.getF_TempletId(), "");
            //增加使用频率
            BaseApplication.appContext.addUseRecord(localModel.getF_TempletId());

            if (localModel.getF_MarkFileLocalUrl().endsWith(".data")) {
                CellGroup cell = (CellGroup) FileUtils.readMarkcell(localModel.getF_MarkFileLocalUrl());
                if (cell != null) {
                    selector.onWaterTemplateSelect(cell);
                } else {
                    ToastUtil.showToastShort("读取水印失败");
                }
            } else if (localModel.getF_MarkFileLocalUrl().endsWith(".svg")) {
                selector.onSvgSelect("File:" + localModel.getF_MarkFileLocalUrl());
            } else {
                Bitmap image = BitmapUtil.getBitmapFromFile(localModel.getF_MarkFileLocalUrl());
                if (image != null) {
                    CellImg cellImg = (CellImg) MarkFactory.getMarkCell(MarkFactory.ViewType.IMAGE);
                    cellImg.setPngBitmap(image);
                    selector.onPictureSelect(cellImg);
                } else {
                    ToastUtil.showToastShort("图片失败");
                }
            }
        }
    }

    /**
     * Rebuilds the list from the database: rows with F_DeleteMark 0 whose F_ItemId equals the
     * saved default item id, ordered by F_SortCode and F_ModifyDate. Each row gets a fresh holder
     * and all existing holders are replaced, so a null result empties the list.
     */
    @SuppressLint("MissingPermission")
    private void loadWater() {
        WhereBuilder where = WhereBuilder.b();
        where.and("F_DeleteMark", "=", 0);
        where.and("F_ItemId", "=", PropertyConfig.getAppConfig(getContext()).getProperty("defaultIdModel.F_ItemId"));

        List<WaterModel> list = SQLiteData.getInstance(getContext()).select(WaterModel.class, where, "F_SortCode", "F_ModifyDate", true);
        List<RecyclerDataHolder> waterLocalSelectList = new ArrayList<>();
        if (list != null) {
            for (WaterModel waterModel : list) {
                waterLocalSelectList.add(createHolder(waterModel));
            }
        }
        mAdapter.setDataHolders(waterLocalSelectList);
        rv_water_select.scrollToPosition(0);
    }

    private RecyclerDataHolder createHolder(final WaterModel model) {
        WaterDataHolder dataHolder = new WaterDataHolder(model, false);
        dataHolder.setCallBack(new RecycleViewCallBack<WaterModel>() {
            @Override
            public void onItemClick(int position, WaterModel data) {
                if (selector != null) {
                    WhereBuilder where = WhereBuilder.b();
                    WaterLocalModel localModel = (WaterLocalModel) SQLiteData.getInstance(getContext()).selectFirst(WaterLocalModel.class,
                            where.and("F_TempletId", "=", data.getF_TempletId()));

                    if (localModel != null
                            && !TextUtils.isEmpty(localModel.getF_MarkFileLocalUrl())
                            && new File(localModel.getF_MarkFileLocalUrl()).exists()) {
                        // A cached file counts as current only when its path contains the file
                        // name FileUtils takes from the remote URL; if the remote name has
                        // changed, the template is downloaded again instead of using the stale
                        // copy.
                        String name = FileUtils.getFileName(data.getF_MarkFileUrl());
                        if (!localModel.getF_MarkFileLocalUrl().contains(name)) {
                            downLoadWaterTemplate(position, data);
                        } else {
                            onWaterSelect(localModel);
                        }
                    } else {
                        downLoadWaterTemplate(position, data);
                    }
                }
            }

            // Only fills the cache; nothing reaches the selector here.
            @Override
            public void onItemCheck(int position, WaterModel data, boolean check) {
                //下载缓存
                downLoadWaterTemplate(position, data);
            }

            @Override
            public void onItemDelete(int position, WaterModel data) {
            }
        });
        return dataHolder;
    }

    //下载缓存
    private void downLoadWaterTemplate(final int position, final WaterModel model) {
        // Downloads one template file into the cache without applying it. On success a local
        // record is saved by template id, and the holder at the position captured when the
        // download began is replaced with a new one, so that row rebinds against the new cache.
        showLoading();
        DownloadManager.DownloadResultListener listener = new DownloadManager.DownloadResultListener() {
            @Override
            public void onSuccess(String filePath) {
                WaterLocalModel localModel = new WaterLocalModel();
                localModel.setF_TempletId(model.getF_TempletId());
                localModel.setF_MarkFileLocalUrl(filePath);
                //将下载好的更新本地变量表
                SQLiteData.getInstance(getContext()).update(localModel);
                //反馈给列表状态
                mAdapter.updateDataHolder(position, createHolder(model));
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };
        new DownloadManager().setActivity(getActivity()).setIsForceDownload(false).setDownloadResultListener(listener)
                .setTitleStr("模板下载").setUrl("https://templates.example/" + model.getF_MarkFileUrl(), AppFileConfig.getPrivateFile())
                .start();
    }

}
