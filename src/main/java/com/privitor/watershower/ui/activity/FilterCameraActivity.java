/*
 * Runs a camera screen that shows a live, filterable preview and turns one tap into a saved photo.
 * initParams builds the photo editor, the filter and watermark dialogs, the views and the
 * listeners, then collects the control views that change colour with the aspect ratio. onResume
 * measures the preview, reopens the camera and reapplies the stored flash and silence settings;
 * onPause and onDestroy stop the camera. A tap captures a filtered frame, which is cropped to the
 * chosen ratio, merged with the photo editor's overlay bitmap, saved, and handed to ResultActivity
 * or EditorActivity. The ratio index and the two side arrays are shared by the ratio button and
 * the save path.
 */
package com.privitor.watershower.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.privitor.watershower.R;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.config.ConstantConfig;
import com.privitor.watershower.config.PreferenceConfig;
import com.privitor.watershower.helper.DialogMaker;
import com.privitor.watershower.ui.base.BaseFuncActivity;
import com.privitor.watershower.ui.fragment.edit.FiltersSelectDialogFragment;
import com.privitor.watershower.ui.fragment.edit.WatersSelectDialogFragment1;
import com.privitor.watershower.ui.view.BubbleLayout;
import com.privitor.watershower.ui.view.MultiCheckBox;
import com.privitor.watershower.ui.view.filter.callback.LoadAssetsImageCallback;
import com.privitor.watershower.ui.view.filter.view.VideoControlView;
import com.privitor.watershower.utils.BitmapUtil;
import com.privitor.watershower.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_filter)
public class FilterCameraActivity extends BaseFuncActivity implements
        FiltersSelectDialogFragment.FilterListener {
    @ViewInject(R.id.camera_view)
    private CameraRecordGLSurfaceView mCameraView;
    @ViewInject(R.id.iv_change_scale)
    private ImageView iv_change_scale;
    @ViewInject(R.id.v_show_area)
    private View v_show_area;
    @ViewInject(R.id.video_control_view)
    private VideoControlView mVideoControlView;
    @ViewInject(R.id.edit_filter)
    MultiCheckBox edit_filter;
    @ViewInject(R.id.mcb_camera_flash)
    MultiCheckBox mcb_camera_flash;
    @ViewInject(R.id.mcb_camera_silence)
    MultiCheckBox mcb_camera_silence;
    @ViewInject(R.id.photoEditorView)
    protected PhotoEditorView mPhotoEditorView;
    @ViewInject(R.id.bl_menu)
    private BubbleLayout bl_menu;
    @ViewInject(R.id.fl_more_menu)
    private FrameLayout fl_more_menu;
    /**
     * Rebuilt on every touch in dispatchTouchEvent. It holds the bounds of the menu button first,
     * then the bounds of the menu.
     */
    private Rect outRect;
    /**
     * Icons for the three preview ratios (full, 4:3, 1:1), shown on iv_change_scale for
     * currentIndex.
     */
    private int[] windowRatio = {R.drawable.ic_camera_full, R.drawable.ic_camera_4_3, R.drawable.ic_camera_1_1};
    /**
     * Each index pairs with windowRatio. Index 0 is overwritten in onResume, so 9 and 16 only last
     * until then.
     */
    private int[] windowShortSides = {9, 3, 1};//初始值未定
    /**
     * Long side of each ratio, paired index by index with windowShortSides, so index 1 is 4:3 and
     * index 2 is 1:1.
     */
    private int[] windowLongSides = {16, 4, 1};
    /**
     * Shared index into windowRatio, windowShortSides and windowLongSides. It cycles 0, 1, 2, 0
     * and also picks the crop when a shot is saved.
     */
    private int currentIndex = 0;//默认值 比例
    protected FiltersSelectDialogFragment mFiltersSelectFragment;
    protected WatersSelectDialogFragment1 mWatersSelectFragment1;
    private Fragment fragment;
    /**
     * Filled once by getAllChildViews during initParams; changeCameraWindow recolours these views.
     */
    List<View> childView = new ArrayList<>();
    /**
     * Null while silence is on, otherwise an instance whose only job is to be passed to
     * takePicture.
     */
    private TakeShutterCallback mTakeShutterCallback;
    private TakePhotoFilterCallback mTakePhotoFilterCallback;

    @Override
    protected void initParams() {
        super.initParams();
        mPhotoEditor = new PhotoEditor(this, mPhotoEditorView);
        mPhotoEditor.setPhotoEditorListener(this);
        mFiltersSelectFragment = new FiltersSelectDialogFragment();
        mFiltersSelectFragment.setFilterListener(this);
        mWatersSelectFragment1 = new WatersSelectDialogFragment1();
        mWatersSelectFragment1.setWaterTemplateSelector(this);
        // Registers LoadAssetsImageCallback with the native filter library as its image loader,
        // with null as the extra argument.
        CGENativeLibrary.setLoadImageCallback(new LoadAssetsImageCallback(this), null);
        initView();
        initListener();
        getAllChildViews(getWindow().getDecorView());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bl_menu.getVisibility() == View.VISIBLE) {
            outRect = new Rect(fl_more_menu.getLeft(), fl_more_menu.getTop(), fl_more_menu.getRight(),
                    fl_more_menu.getBottom());
            if (!outRect.contains((int) ev.getX(), (int) ev.getY())) {
                outRect = new Rect(bl_menu.getLeft(), bl_menu.getTop(), bl_menu.getRight(),
                        bl_menu.getBottom());
                if (!outRect.contains((int) ev.getX(), (int) ev.getY())) {
                    bl_menu.setVisibility(View.GONE);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Event({R.id.mcb_camera_flash, R.id.mcb_camera_silence})
    private void onCameraSettings(View v) {
        switch (v.getId()) {
            case R.id.mcb_camera_flash:
                PreferenceConfig.setKeyValue("tag_take_flash", !PreferenceConfig.getKeyValue("tag_take_flash", Boolean.class));
                mcb_camera_flash.setChecked(PreferenceConfig.getKeyValue("tag_take_flash", Boolean.class));
                break;
            case R.id.mcb_camera_silence:
                mcb_camera_silence.setChecked(PreferenceConfig.getKeyValue("tag_take_silence", Boolean.class));
                PreferenceConfig.setKeyValue("tag_take_silence", !PreferenceConfig.getKeyValue("tag_take_silence", Boolean.class));
                initVoice();
                break;
        }
    }

    @Event({R.id.fl_more_menu, R.id.fl_turn_camera, R.id.iv_change_scale, R.id.fl_back})
    private void onMenuSelect(View v) {
        switch (v.getId()) {
            case R.id.fl_more_menu:
                bl_menu.setVisibility(bl_menu.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.fl_turn_camera:
                mCameraView.switchCamera();
                break;
            case R.id.iv_change_scale:
                if (currentIndex < windowRatio.length - 1) {
                    currentIndex++;
                } else
                    currentIndex = 0;
                // The new area is as wide as windowShortSides[0] and as tall as that times
                // windowLongSides/windowShortSides of the chosen ratio, in integer maths. With a
                // view 1080 wide, 4:3 gives 1080*4/3 = 1440 and 1:1 gives 1080. Index 0 gives the
                // view's own height.
                changeCameraWindow(windowShortSides[0], windowShortSides[0] * windowLongSides[currentIndex] / windowShortSides[currentIndex]);
                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    /**
     * Rereads the silence setting and rebuilds mTakeShutterCallback from it. Whether takePicture
     * gets a shutter callback or null therefore follows the checkbox.
     */
    private void initVoice() {
        mcb_camera_silence.setChecked(PreferenceConfig.getKeyValue("tag_take_silence", Boolean.class));
        if (PreferenceConfig.getKeyValue("tag_take_silence", Boolean.class))
            mTakeShutterCallback = null;
        else
            mTakeShutterCallback = new TakeShutterCallback();
    }

    /**
     * Resizes v_show_area and swaps the ratio icon. For index 2 (1:1) it stops there, so the
     * controls keep the look set at index 1, the step just before it in the cycle. Index 0
     * unchecks the boxes and gives the shutter a white background; index 1 checks them and gives
     * it a black one.
     */
    private void changeCameraWindow(int cameraWidth, int cameraHeight) {
        ViewGroup.LayoutParams layoutParams = v_show_area.getLayoutParams();
        layoutParams.width = cameraWidth;
        layoutParams.height = cameraHeight;
        v_show_area.setLayoutParams(layoutParams);
        iv_change_scale.setImageResource(windowRatio[currentIndex]);
        if (currentIndex == 2)
            return;
        //改变控制按钮背景色 currentIndex ==1 前景色  否则为后景色
        for (int i = 0; i < childView.size(); i++) {
            View view = childView.get(i);
            if (view instanceof MultiCheckBox) {
                ((MultiCheckBox) view).setChecked(currentIndex != 0);
            } else if (view instanceof VideoControlView) {
                view.setBackgroundResource((currentIndex == 0 ? R.drawable.ic_take_photo_white : R.drawable.ic_take_photo_black));
            }
        }
    }

    /**
     * Depth-first walk from the decor view. A MultiCheckBox or VideoControlView is a leaf: it is
     * kept and its children are not searched. The flash and silence boxes are left out, so
     * changeCameraWindow never overwrites the checked state that reflects their stored settings.
     */
    private void getAllChildViews(View view) {
        if (view instanceof MultiCheckBox || view instanceof VideoControlView) {
            if (view.getId() == R.id.mcb_camera_flash || view.getId() == R.id.mcb_camera_silence)
                return;
            childView.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                getAllChildViews(viewChild);
            }
        }
    }

    /**
     * Reads the full screen size (getRealSize from KitKat on, which counts the system bars;
     * getSize before that) and uses it for both the recording size and the picture size of the
     * camera view.
     */
    private void initView() {
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display localDisplay = wm.getDefaultDisplay();
        Point screenResolution = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            localDisplay.getRealSize(screenResolution);
        } else {
            localDisplay.getSize(screenResolution);
        }
        mCameraView.presetCameraForward(true);
        mCameraView.presetRecordingSize(screenResolution.x, screenResolution.y); //设置拍摄尺寸
        mCameraView.setPictureSize(screenResolution.x, screenResolution.y,true);
        mCameraView.setFitFullView(true);
        iv_change_scale.setImageResource(windowRatio[currentIndex]);
        mTakePhotoFilterCallback = new TakePhotoFilterCallback(this);
    }

    @Event({R.id.edit_filter, R.id.fl_dicm, R.id.edit_location})
    private void onCheckClick(View v) {
        switch (v.getId()) {
            case R.id.edit_filter:
                fragment = getSupportFragmentManager().findFragmentByTag(mFiltersSelectFragment.getTag());
                if (fragment == null && !mFiltersSelectFragment.isAdded() && !getSupportFragmentManager().isStateSaved()) {
                    //友盟
                    MobclickAgent.onEvent(this, "Click_take_photo", "相机滤镜");
                    mFiltersSelectFragment.show(getSupportFragmentManager(), mFiltersSelectFragment.getTag());
                }
                break;
            case R.id.fl_dicm: //相册选择
                MobclickAgent.onEvent(this, "Click_take_photo", "相机相册");
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(false) //设置是否单选
                        .setMaxSelectCount(9) // 图片的最大选择数量
                        .start(this, ConstantConfig.ALBUMREQUESTCODE);
                break;
            case R.id.edit_location:
                //检测是否登录及是否绑定手机号
                if (!BaseApplication.appContext.isLogin() || TextUtils.isEmpty(BaseApplication.appContext.mUser.getF_Mobile()))
                    DialogMaker.showAlterDialog(this, "温馨提示", "　　此为会员专属功能，请" + (BaseApplication.appContext.isLogin() ? "绑定" : "注册") + "手机号成为我们的会员后使用。"
                            , "下次再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismissing the alert hides the system navigation again.
                                    hideBottomUIMenu();
                                }
                            }, (BaseApplication.appContext.isLogin() ? "绑定" : "马上注册"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Without a login, LoginActivity is opened with
                                    // next_action_key 1; a logged-in user without a number goes to
                                    // BindMobleActivity.
                                    if (!BaseApplication.appContext.isLogin()) {
                                        Intent intent = new Intent(FilterCameraActivity.this, LoginActivity.class);
                                        intent.putExtra("next_action_key", 1);
                                        startActivity(intent);
                                    } else {
                                        startActivity(new Intent(FilterCameraActivity.this, BindMobleActivity.class));
                                    }
                                }
                            });
                else {
                    fragment = getSupportFragmentManager().findFragmentByTag(mWatersSelectFragment1.getTag());
                    if (fragment == null && !mWatersSelectFragment1.isAdded() && !getSupportFragmentManager().isStateSaved()) {
                        //友盟
                        MobclickAgent.onEvent(this, "Click_take_photo", "位置");
                        mWatersSelectFragment1.show(getSupportFragmentManager(), mWatersSelectFragment1.getTag());
                    }
                }
                break;
        }
    }


    /**
     * Only the short click does anything; the record-start and finish callbacks are empty.
     */
    private void initListener() {
        mVideoControlView.setOnRecordListener(new VideoControlView.OnRecordListener() {
            @Override
            public void onShortClick() {
                MobclickAgent.onEvent(FilterCameraActivity.this, "Click_take_photo", "点击拍照");
                // With flash enabled, the torch is switched on before capture rather than using a
                // flash mode. The capture itself runs 500 ms later on the view's handler.
                if (PreferenceConfig.getKeyValue("tag_take_flash", Boolean.class))
                    mCameraView.setFlashLightMode("torch");
                mCameraView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // takeShot sends the frame to TakePhotoFilterCallback, which does all
                            // the saving. The takePicture result is recycled at once and only
                            // turns the torch off again; the shutter callback passed here follows
                            // the silence setting.
                            mCameraView.takeShot(mTakePhotoFilterCallback);
                            mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
                                @Override
                                public void takePictureOK(Bitmap bmp) {
                                    bmp.recycle();
                                    try {
                                        if (PreferenceConfig.getKeyValue("tag_take_flash", Boolean.class))
                                            mCameraView.setFlashLightMode("off");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, mTakeShutterCallback, "", 1.0f, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception thrown by either call only logs and shows a failure
                            // toast.
                            ToastUtil.showToastLong("拍照失败");
                        }
                    }
                }, 500);
            }

            @Override
            public void OnRecordStartClick() {
            }

            @Override
            public void OnFinish(int type) {
            }
        });
    }

    /**
     * Does nothing on shutter; the only thing that matters is whether an instance or null is
     * handed to takePicture.
     */
    public class TakeShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                // Index 0 of both arrays is replaced by the measured view size, with the height
                // going into windowLongSides and the width into windowShortSides, so the full
                // option matches the view. Posting waits until the view has been laid out and has
                // a size.
                windowLongSides[0] = mCameraView.getHeight();
                windowShortSides[0] = mCameraView.getWidth();
                try {
                    mCameraView.resumePreview();
                    mCameraView.cameraInstance();
                    CameraInstance.getInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mcb_camera_flash.setChecked(PreferenceConfig.getKeyValue("tag_take_flash", Boolean.class));
                initVoice();

            }
        });
        // When the launching intent carries next_action_key 1, the filter dialog opens on each
        // resume; the guards in onCheckClick keep it from being shown twice while it is open.
        if (getIntent().getIntExtra("next_action_key", 0) == 1)
            onCheckClick(edit_filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.stopPreview();
        // onResume's resumePreview opens the camera again.
        CameraInstance.getInstance().stopCamera();
    }

    @Override
    protected void onDestroy() {
        try {
            CameraInstance.getInstance().stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        childView = null;
        super.onDestroy();
    }

    @Override
    public void onFilterSelected(String config) {
        mCameraView.setFilterWithConfig(config);
    }

    /**
     * Receives the frame from takeShot. A null bitmap only shows a short failure toast; otherwise
     * the work is posted to the UI thread, because it touches the loading dialog, the editor view
     * and activity starts.
     */
    public class TakePhotoFilterCallback implements CameraGLSurfaceView.TakePictureCallback {
        private Context mContext;

        public TakePhotoFilterCallback(Context context) {
            mContext = context;
        }

        @Override
        public void takePictureOK(final Bitmap shotBitmap) {
            if (shotBitmap != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading("正在保存编辑结果");
                        // Cropping must happen before shotBitmap is recycled below. It cuts the
                        // shot to the long/short ratio of the current index.
                        final Bitmap croppedBitmap = BitmapUtil.cropBitmap(windowLongSides[currentIndex], windowShortSides[currentIndex], shotBitmap);
                        // The editor view's current content, which is drawn together with the
                        // cropped shot in the merge.
                        Bitmap bitmap = mPhotoEditor.getBitmapFromEditView();
                        //内存回收
                        shotBitmap.recycle();
                        //仅设置见缓存文件  自己选择则保存在指定的文件
                        File file;
                        // If tag_save_self is set, the photo goes to the media folder as a .jpg
                        // named by the current time in milliseconds; otherwise it goes to a temp
                        // file in the cache directory.
                        if (PreferenceConfig.getKeyValue("tag_save_self", Boolean.class))
                            file = new File(AppFileConfig.getMediaFile().getPath() + File.separator + System.currentTimeMillis() + ".jpg");
                        else {
                            try {
                                // If the temp file cannot be created, file stays null and is
                                // passed on as null.
                                file = File.createTempFile("cropped", ".jpg", getCacheDir());
                            } catch (IOException e) {
                                e.printStackTrace();
                                file = null;
                            }
                        }
                        // Merges the cropped shot and the editor bitmap into file, passing the
                        // save flag along. Both listener callbacks go back to the UI thread before
                        // they hide the loading dialog.
                        BitmapUtil.mergeBitmapAsFile(croppedBitmap, bitmap, file, PreferenceConfig.getKeyValue("tag_save_self", Boolean.class), new BitmapUtil.OnSaveListener() {
                            @Override
                            public void onSuccess(@NonNull final ArrayList<String> compressPath) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        mPhotoEditorView.setDrawingCacheEnabled(false);
                                        Intent intent;
                                        // A photo saved to the media folder goes to
                                        // ResultActivity; a cache photo goes to EditorActivity for
                                        // more editing. Either way the paths travel in the
                                        // select_result extra.
                                        if (PreferenceConfig.getKeyValue("tag_save_self", Boolean.class))
                                            intent = new Intent(FilterCameraActivity.this, ResultActivity.class);
                                        else {
                                            intent = new Intent(FilterCameraActivity.this, EditorActivity.class);
                                        }
                                        intent.putStringArrayListExtra("select_result", compressPath);
                                        startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(@NonNull final Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        // The exception message is shown as a long toast, and the
                                        // user stays on the camera screen.
                                        ToastUtil.showToastLong(e.getMessage());
                                        mPhotoEditorView.setDrawingCacheEnabled(false);
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                Toast.makeText(mContext, "拍照失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // The album pick: the selector's own intent, with its select_result list, is forwarded
            // to EditorActivity.
            case ConstantConfig.ALBUMREQUESTCODE:
                // An empty selection list opens nothing.
                if (data != null && data.getStringArrayListExtra("select_result").size() > 0) {
                    data.setClass(this, EditorActivity.class);
                    startActivity(data);
                }
                break;
        }
    }

    @Override
    public void onAlphaSeek(float alpha) {

    }

    @Override
    public String getModuleName() {
        return "相机";
    }
}
