/*
 * Runs a bottom-sheet dialog where the user picks a watermark template by category and the choice
 * is passed to a WaterTemplateSelector. Categories are read from the local SQLite store in "sort"
 * order. Checking a category fills the second horizontal list with that category's templates.
 * Tapping a template reads its local file, downloading it first when it is missing or outdated,
 * and delivers a CellGroup, an SVG path or an image cell depending on the file's extension. In the
 * "我的" category a gallery photo can be resized, uploaded, saved as a user template and inserted
 * right after the add tile.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.config.ConstantConfig;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.helper.DialogMaker;
import com.privitor.watershower.helper.DownloadManager;
import com.privitor.watershower.helper.UploadHelper;
import com.privitor.watershower.model.WaterClassfyModel;
import com.privitor.watershower.model.WaterLocalModel;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.model.WaterPostModel;
import com.privitor.watershower.model.WaterUseModel;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.ui.activity.BindMobleActivity;
import com.privitor.watershower.ui.activity.LoginActivity;
import com.privitor.watershower.ui.adapter.SelectStateRecyclerAdapter;
import com.privitor.watershower.ui.base.BaseBottomSheetDialogFragment;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.holder.StringSelectDataHolder;
import com.privitor.watershower.ui.holder.WaterAddDataHolder;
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

public class WatersSelectDialogFragment extends BaseBottomSheetDialogFragment {
    public static final String TAG = "WatersSelectDialogFragment";

    private RecyclerView rv_water_classify;
    private RecyclerView rv_water_select;

    /**
     * May stay null: every delivery path checks it first, so without a selector taps still
     * download files and update the database but deliver nothing.
     */
    private WaterTemplateSelector selector;
    public void setWaterTemplateSelector(WaterTemplateSelector selector) {
        this.selector = selector;
    }

    private SelectStateRecyclerAdapter mSelectAdapter;
    private RecyclerAdapter mAdapter;
    /**
     * Index of the last checked category; setOrderTypeData reapplies it, so the first category in
     * "sort" order is selected by default.
     */
    private int currentClass = 0;
    /**
     * Compared by reference in onItemCheck to skip reloading when the same category is checked
     * again.
     */
    private WaterClassfyModel currentClassModel;
    /**
     * Assigned only while the "我的" category is loaded, and sent as the item id of templates
     * uploaded from the gallery.
     */
    private String classfyId;

    /**
     * 选择监听
     */
    public interface WaterTemplateSelector extends BaseBottomSheetDialogFragment.BottomDialogHideListener {
        /**
         * The three callbacks match the three kinds of local file: ".data" gives a CellGroup,
         * ".svg" gives a "File:"-prefixed path, and anything else is decoded as a bitmap and
         * wrapped in an image cell.
         */
        void onWaterTemplateSelect(CellGroup cellGroup);
        void onSvgSelect(String s);
        void onPictureSelect(CellImg cellImg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_water, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_water_classify = view.findViewById(R.id.rv_water_classify);
        rv_water_select = view.findViewById(R.id.rv_water_select);

        rv_water_classify.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_water_select.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


        rv_water_select.setHasFixedSize(true);
        rv_water_classify.setHasFixedSize(true);


        mAdapter = new RecyclerAdapter(getContext());
        rv_water_select.setAdapter(mAdapter);
        mSelectAdapter = new SelectStateRecyclerAdapter(getContext());
        rv_water_classify.setAdapter(mSelectAdapter);
        // Has to run after both adapters are attached, because it pushes holders into
        // mSelectAdapter and sets its selection.
        setOrderTypeData();
    }

    /**
     * Builds one StringSelectDataHolder per stored category. A click only moves the adapter's
     * selection. Templates are loaded in onItemCheck, which keeps currentClass and
     * currentClassModel in step with the checked row. If the query returns null, the category list
     * is simply set empty.
     */
    private void setOrderTypeData() {
        List<WaterClassfyModel> list = SQLiteData.getInstance(getContext()).select(WaterClassfyModel.class, WhereBuilder.b(),"sort",false);
        List<RecyclerDataHolder> DataHolders = new ArrayList<>();
        if (list != null) {

            for (final WaterClassfyModel model : list) {
                StringSelectDataHolder dataHolder = new StringSelectDataHolder(model);
                dataHolder.setCallBack(new RecycleViewCallBack<WaterClassfyModel>() {
                    @Override
                    public void onItemClick(int position, WaterClassfyModel model) {
                        mSelectAdapter.setSelectPosition(position);
                    }

                    @Override
                    public void onItemCheck(int position, WaterClassfyModel model, boolean isCheck) {
                        // The index is updated even when the model is unchanged, so a later
                        // rebuild restores the right row.
                        currentClass = position;
                        if (currentClassModel == model) {
                            return;
                        }
                        currentClassModel = model;
                        loadWater();
                    }

                    @Override
                    public void onItemDelete(int position, WaterClassfyModel model) {

                    }
                });
                DataHolders.add(dataHolder);
            }
        }
        mSelectAdapter.setDataHolders(DataHolders);
        // Reapplies the stored index after the holders are replaced, for example 0 on the first
        // build.
        mSelectAdapter.setSelectPosition(currentClass);

    }

    /**
     * Rebuilds the template list for currentClassModel, so it may only be called after that field
     * is assigned, as onItemCheck does. "我的" shows an add tile followed by the rows from
     * selectWater. Any other category shows enabled templates (F_EnabledMark = 1) whose F_ItemId
     * equals the category value, ordered by F_SortCode and F_ModifyDate.
     */
    private void loadWater() {
        List<WaterModel> list = null;
        List<RecyclerDataHolder> DataHolders = new ArrayList<>();
        if (currentClassModel.getName().equals("我的")) {
            classfyId = currentClassModel.getValue();
            // The add tile always sits at index 0, which is why upload inserts new templates at
            // index 1.
            WaterAddDataHolder dataHolder = new WaterAddDataHolder(0);
            dataHolder.setCallBack(new RecycleViewCallBack() {
                @Override
                public void onItemClick(int position, Object model) {

                        // The gallery opens only for a logged-in user with a non-empty mobile
                        // number. Otherwise the dialog's wording and positive button depend on
                        // login state: a logged-out user is sent to LoginActivity with
                        // next_action_key 1, and a logged-in user without a number is sent to
                        // BindMobleActivity.
                        if (BaseApplication.appContext.isLogin() && !TextUtils.isEmpty(BaseApplication.appContext.mUser.getF_Mobile())){
                            // Started from the fragment, so the picked path comes back through
                            // this fragment's onActivityResult under ALBUMREQUESTCODE.
                            ImageSelector.builder()
                                    .useCamera(true) // 设置是否使用拍照
                                    .setSingle(true)  //设置是否单选
                                    .start(WatersSelectDialogFragment.this, ConstantConfig.ALBUMREQUESTCODE); // 打开相册
                        }else{

                            DialogMaker.showAlterDialog(getContext(), "温馨提示", "　　此为会员专属功能，请" + (!BaseApplication.appContext.isLogin()?"注册":"绑定") + "手机号成为我们的会员后使用。", "下次再说", null,  (!BaseApplication.appContext.isLogin()?"马上注册":"绑定"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!BaseApplication.appContext.isLogin()){
                                        Intent i = new Intent(getContext(), LoginActivity.class);
                                        i.putExtra("next_action_key", 1);
                                        startActivity(i);
                                    }else{
                                        startActivity(new Intent(getContext(), BindMobleActivity.class));
                                    }




                                }
                            });
                        }


                }

                @Override
                public void onItemCheck(int position, Object model, boolean isCheck) {
                }

                @Override
                public void onItemDelete(int position, Object model) {

                }
            });
            DataHolders.add(dataHolder);


            list = SQLiteData.getInstance(getContext()).selectWater();

        } else {
            list = SQLiteData.getInstance(getContext()).select(WaterModel.class, WhereBuilder.b().and("F_EnabledMark", "=", 1).and("F_ItemId", "=", currentClassModel.getValue()),"F_SortCode","F_ModifyDate",true);
        }

        if (list != null) {
            for (WaterModel model : list) {
                DataHolders.add(createHolder(model));
            }
        }

        mAdapter.setDataHolders(DataHolders);
        // Runs while the tab list lays out its rows: a layout request now would be dropped.
        rv_water_select.post(new Runnable() {
            @Override
            public void run() {
                rv_water_select.scrollToPosition(0);
            }
        });



    }

    /**
     * Sizes the cell as a square whose side is the bitmap's longer side, capped at 400. For
     * example, 1200x800 gives 400x400 and 300x250 gives 300x300. Nothing happens when no selector
     * is set.
     */
    private void selectImage (Bitmap bitmap){
        if (selector != null) {
            CellImg cellImg = (CellImg) MarkFactory.getMarkCell(MarkFactory.ViewType.IMAGE);

            int maxSide = bitmap.getWidth();
            if (maxSide < bitmap.getHeight()) maxSide = bitmap.getHeight();
            if (maxSide > 400) {

                cellImg.setWidth(400);
                cellImg.setHeight(400);
            } else {
                cellImg.setWidth(maxSide);
                cellImg.setHeight(maxSide);
            }
            cellImg.setPngBitmap(bitmap);
            selector.onPictureSelect(cellImg);
        }
    }

    // 根据WaterModel生成 Holder
    private RecyclerDataHolder createHolder(WaterModel model) {
        WaterDataHolder h;
        if (currentClassModel.getName().equals("我的")) {
             h= new WaterDataHolder(model, true);
        }else{
            h= new WaterDataHolder(model, false);
        }
        h.setCallBack(new RecycleViewCallBack<WaterModel>() {
            @Override
            public void onItemClick(int position, WaterModel model) {
                if (selector != null) {

                    //如果本地有模版就读取，没有就下载
                    WaterLocalModel waterLocalModel = (WaterLocalModel) SQLiteData.getInstance(getContext()).selectFirst(WaterLocalModel.class, WhereBuilder.b().and("F_TempletId", "=", model.getF_TempletId()));
                    // A download is needed when there is no local record, the record has an empty
                    // path, or the file at that path no longer exists.
                    if (waterLocalModel == null || TextUtils.isEmpty(waterLocalModel.getF_MarkFileLocalUrl()) || !new File(waterLocalModel.getF_MarkFileLocalUrl()).exists()) {
                        downLoadWaterTemplate(position, model);
                    } else {
                        // 判断本地模版是否从服务器更新
                        String localName = FileUtils.getFileName(model.getF_MarkFileUrl());
                        // The local path must contain the file name of the server URL. For
                        // example, a server file ending "v2.data" against a local path ending
                        // "v1.data" fails the check and triggers a new download. Returning here
                        // skips the usage recording below.
                        if (!waterLocalModel.getF_MarkFileLocalUrl().contains(localName)) {
                            downLoadWaterTemplate(position, model);
                            return;

                        } else {

                            // The extension alone decides how the file is read: ".data" is
                            // deserialized, ".svg" is passed on as a path, and anything else is
                            // decoded as a bitmap.
                            if (waterLocalModel.getF_MarkFileLocalUrl().endsWith(".data")){
                                CellGroup cellGroup =(CellGroup) FileUtils.readMarkcell(waterLocalModel.getF_MarkFileLocalUrl());
                                if (cellGroup != null){
                                    selector.onWaterTemplateSelect(cellGroup);
                                }else{
                                    ToastUtil.showToastShort("读取水印失败");
                                }

                            }else if(waterLocalModel.getF_MarkFileLocalUrl().endsWith(".svg")) {
                                selector.onSvgSelect("File:" + waterLocalModel.getF_MarkFileLocalUrl());
                            } else{
                                Bitmap bitmap = BitmapUtil.getBitmapFromFile(waterLocalModel.getF_MarkFileLocalUrl());
                                if (bitmap != null) {
                                    selectImage(bitmap);
                                }else{
                                    ToastUtil.showToastShort("图片失败");
                                }

                            }



                        }
                        // Click and usage records are written whenever a matching local file was
                        // found, even if reading it then failed. They are not written on the
                        // download paths.
                        BaseApplication.appContext.clickRate(model.getF_TempletId(),"");
                        BaseApplication.appContext.addUseRecord(model.getF_TempletId());

                    }

                }

            }

            @Override
            public void onItemCheck(int position, WaterModel model, boolean isCheck) {
            // Checking a template always downloads it again, whatever the local state.
            downLoadWaterTemplate(position, model);
            }

            @Override
            public void onItemDelete(int position, WaterModel model) {
                // The usage record is always removed. Server deletion, the template row and the
                // local file are removed only when F_Origin is non-zero. In every case the holder
                // leaves the list.
                String id = model.getF_TempletId();
                SQLiteData.getInstance(getContext()).delete(WaterUseModel.class,WhereBuilder.b().and("F_TempletId", "=", id));

                if (model.getF_Origin() != 0){
                    // Does not wait for the server call; local rows and the file are removed
                    // straight after the request is sent.
                    deleteWaterModel(id,model.getF_CreateUserId());
                    SQLiteData.getInstance(getContext()).delete(WaterModel.class,WhereBuilder.b().and("F_TempletId", "=", id));
                    WaterLocalModel waterLocalModel = (WaterLocalModel) SQLiteData.getInstance(getContext()).selectFirst(WaterLocalModel.class, WhereBuilder.b().and("F_TempletId", "=", model.getF_TempletId()));
                    if (waterLocalModel != null && !TextUtils.isEmpty(waterLocalModel.getF_MarkFileLocalUrl())&&new File(waterLocalModel.getF_MarkFileLocalUrl()).exists()){

                        new File(waterLocalModel.getF_MarkFileLocalUrl()).delete();
                    }
                }

                mAdapter.removeDataHolder(position);
            }
        });
        return h;
    }

    /**
     * Shows the loading indicator until onFinish. On success, the local path is saved under the
     * template id and the holder at the tapped position is replaced with a fresh one, so the next
     * tap finds the file locally. Files go to the app's private directory.
     */
    private void downLoadWaterTemplate(final int position,final WaterModel model) {
        showLoading();
        DownloadManager.DownloadResultListener listener = new DownloadManager.DownloadResultListener() {
            @Override
            public void onSuccess(String filePath) {
                WaterLocalModel waterLocalModel = new WaterLocalModel();
                waterLocalModel.setF_TempletId(model.getF_TempletId());
                waterLocalModel.setF_MarkFileLocalUrl(filePath);
                // Keyed by template id, so a later download of the same template replaces the
                // stored path that onItemClick compares against.
                SQLiteData.getInstance(getContext()).update(waterLocalModel);
                mAdapter.updateDataHolder(position, createHolder(model));

            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };
        DownloadManager downloadManager = new DownloadManager();
        downloadManager.setActivity(getActivity()).setIsForceDownload(false).setDownloadResultListener(listener).setTitleStr("模板下载")
                .setUrl("https://watermark-files.example/" + model.getF_MarkFileUrl(), AppFileConfig.getPrivateFile()).start();


    }

    private void deleteWaterModel(String templeId,String userId) {
        // The response is ignored; local deletion has already been decided by the caller.
        ApiControl.getApi().DeleteUserTemplet(templeId, userId, new DefaultCallback<BaseModel<Object>>() {
            @Override
            public void success(BaseModel<Object> response) {
            }

        });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK returns before the request code is examined, so a
        // cancelled pick does nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:

                break;
            default:

                return;
        }

        switch (requestCode) {
            case ConstantConfig.ALBUMREQUESTCODE: // 返回的数据
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");

                    if (images.size() > 0) {

                    String selectpath = images.get(0);
                    // The chosen image is written as a new file in the media directory, with 600
                    // by 600 passed as the size arguments, and that copy is what gets uploaded and
                    // shown.
                    String path = FileUtils.getNewFilePath(selectpath, AppFileConfig.getMediaFile());
                    BitmapUtil.saveBitmapAsFile(selectpath,path,600,600);
                        Bitmap b = BitmapUtil.getBitmapFromFile(path);
                        if (b != null) {
                            // The upload is asynchronous while selectImage runs at once, so the
                            // picture reaches the editor without waiting for the server.
                            uploadFile(path);
                        selectImage(b);
                        }else{
                            ToastUtil.showToastShort("获取图片失败");
                        }
                    }
                }

                break;
        }
    }

    /**
     * After the file upload succeeds, the local copy is renamed to the name the server returned
     * before the template is saved. Later, onItemClick finds that name inside the stored path,
     * treats the file as current and does not download it again. The loading indicator stays up
     * until upload finishes or the file upload fails.
     */
    private void uploadFile(String localUrl){
        showLoading();
        UploadHelper.uploadFile(localUrl, new UploadHelper.uploadFileListener() {
            @Override
            public void onSuccess(String f_file) {
                WaterPostModel model = new WaterPostModel();
                // classfyId comes from the last load of the "我的" category, which is the only place
                // the gallery can be opened.
                model.setF_ItemId(classfyId);
                model.setF_MarkFile(f_file);
                model.setF_CreateUserId(BaseApplication.appContext.getUserIdByLogin());
                String newUrl = FileUtils.replaceFileName(localUrl,f_file);
                new File(localUrl).renameTo(new File(newUrl));
                upload(model,newUrl);
            }

            @Override
            public void onFailed(String extendedErrorMsg) {
                ToastUtil.showToastLong(extendedErrorMsg);
                hideLoading();
            }
        });
    }

    /**
     * On success, both the local path record and the returned WaterModel are stored, a usage
     * record is added, and the new holder is placed at index 1 just after the add tile. The
     * loading indicator is hidden in onFinished.
     */
    private void upload(WaterPostModel model,final String localurl) {
        ApiControl.getApi().SaveUserTemplet(model, new DefaultCallback<BaseModel<WaterModel>>() {
            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void success(BaseModel<WaterModel> response) {
                WaterModel m = response.getData();
                WaterLocalModel waterLocalModel = new WaterLocalModel();
                waterLocalModel.setF_TempletId(m.getF_TempletId());
                waterLocalModel.setF_MarkFileLocalUrl(localurl);
                SQLiteData.getInstance(getContext()).update(waterLocalModel);
                SQLiteData.getInstance(getContext()).update(m);

                BaseApplication.appContext.addUseRecord(m.getF_TempletId());



                // Index 1 keeps the add tile from loadWater at position 0.
                mAdapter.addDataHolder(1,createHolder(m));
            }
        });
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes the dismissal on to the selector, which also implements the base dialog's hide
        // listener.
        if (selector != null) selector.onDismiss();
    }



}
