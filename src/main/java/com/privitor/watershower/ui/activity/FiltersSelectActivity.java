/*
 * Lets the user preview one image under a chosen GPU filter and return the filtered copy to the
 * caller. initParams loads the bitmap named by the extra_img_path extra into the
 * ImageGLSurfaceView once its surface exists. It also fills a horizontal RecyclerView with one
 * holder per entry of ConstantFilters.filterModels, and checking an item applies that item's
 * string as the filter config. On confirm, the rendered bitmap is written to a temp JPEG in the
 * cache directory. A Handler then returns that file's Uri through setResult under the same extra
 * key and finishes.
 */
package com.privitor.watershower.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.adapter.SelectStateRecyclerAdapter;
import com.privitor.watershower.ui.base.BaseAppActivity;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.holder.FiltersSelectDataHolder;
import com.privitor.watershower.ui.view.filter.ConstantFilters;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;
import com.privitor.watershower.utils.BitmapUtil;
import com.privitor.watershower.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.ImageGLSurfaceView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_filter_select)
public class FiltersSelectActivity extends BaseAppActivity {


    @ViewInject(R.id.tv_tool_name)
    private TextView tv_tool_name;//头部标题
    @ViewInject(R.id.rv_filter_select)
    private RecyclerView rv_filter_select;
    @ViewInject(R.id.glFilterId)
    private ImageGLSurfaceView mImageFilterView;
    private SelectStateRecyclerAdapter filterAdapter;
    /**
     * File Uri of the temp JPEG made in initParams; onConfirm writes the filtered result to its
     * path and hands this Uri back to the caller.
     */
    private Uri outputUri;
    /**
     * Created in initParams only when an image path is present; carries the saved Uri from the
     * result-bitmap callback into setResult and finish.
     */
    private Handler handler ;


    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initParams() {
        tv_tool_name.setText(R.string.edit_label_filter);
        // Path of the source image; an empty or missing value shows an error toast and finishes
        // the screen instead of loading anything.
        String imgPath = getIntent().getStringExtra("extra_img_path");
        try {
            // createTempFile inserts a generated part between the "cropped" prefix and the ".jpg"
            // suffix, so each visit gets its own file under getCacheDir.
            outputUri = Uri.fromFile(File.createTempFile("cropped", ".jpg", this.getCacheDir()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(imgPath)){
            final Bitmap bitmap = BitmapUtil.getBitmapFromFile(imgPath);
            // The bitmap is set inside the surface-created callback, so it is only handed to the
            // GL view after its surface exists; ASPECT_FIT scales it to fit the view while keeping
            // its proportions.
            this.mImageFilterView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
                @Override
                public void surfaceCreated() {
                    mImageFilterView.setImageBitmap(bitmap);
                    mImageFilterView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
                }
            });
            // A Handler built without a Looper argument binds to the Looper of the thread that
            // creates it, so handleMessage runs there whichever thread sends the message. It puts
            // the output Uri into the launching Intent under extra_img_path and returns it as
            // RESULT_OK.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Intent intent = getIntent();
                    intent.putExtra("extra_img_path",(Uri)msg.obj);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            };

            ToastUtil.showToastShort("滤镜仅支持单张编辑");

        }else{
            //获取数据失败
            ToastUtil.showToastShort(getString(R.string.error_no_image));
            finish();
        }

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_filter_select.setLayoutManager(horizontalLayoutManagaer);
        rv_filter_select.setHasFixedSize(true);
        filterAdapter = new SelectStateRecyclerAdapter(this);
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        // One holder per filter model pair. A click only moves the adapter's selected position,
        // while a check event passes the item's string straight to setFilterWithConfig, so that
        // string is used as the filter config itself.
        for (Pair<String,Integer> model : ConstantFilters.filterModels) {
            FiltersSelectDataHolder dataHolder = new FiltersSelectDataHolder(model);
            dataHolder.setCallBack(new RecycleViewCallBack<String>() {
                @Override
                public void onItemDelete(int position, String data) {

                }

                @Override
                public void onItemClick(int position, String data) {
                    filterAdapter.setSelectPosition(position);
                }

                @Override
                public void onItemCheck(int position, String data, boolean isCheck) {
                    mImageFilterView.setFilterWithConfig(data);
                }
            });
            dataHolders.add(dataHolder);
        }
        filterAdapter.setDataHolders(dataHolders);
        rv_filter_select.setAdapter(filterAdapter);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Clears the saving indicator from onConfirm once the screen is no longer visible.
        hideLoading();
    }
    /**
     * Closes without calling setResult, so the caller receives the default canceled result.
     */
    @Event(value = R.id.bt_cancel)
    private void onCancel(View view){
        finish();
    }
    /**
     * Every call to finish, from cancel, confirm or a missing image, plays the bottom exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_silent,R.anim.bottom_exit);
    }
    /**
     * Shows a saving indicator and asks the GL view for the rendered bitmap. The callback saves it
     * to outputUri's path and posts the Uri to handler, which sets the result and finishes; onStop
     * or onResume clears the indicator.
     */
    @Event(value = R.id.bt_confirm)
    private void onConfirm(View view){
        showLoading("正在保存滤镜结果");
        this.mImageFilterView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
            @Override
            public void get(Bitmap bmp) {
                Message msg = new Message();
                BitmapUtil.saveBitmapAsFile(bmp,outputUri.getPath());
                msg.obj = outputUri;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Also clears the loading indicator each time the screen returns to the foreground, alongside
     * the clearing in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideLoading();
    }
}
