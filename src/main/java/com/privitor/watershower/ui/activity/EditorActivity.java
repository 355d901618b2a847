/*
 * Edits a list of image files received as select_result paths. An ImageSwitcher shows the image at
 * currentIndex, which horizontal swipes move; crop, mosaic and filter each edit the shown image
 * and replace its path in images with the edited file's path. The PhotoEditor overlay sits over
 * the shown image with its opacity tied to the seek bar, and saving passes its bitmap with the
 * chosen paths to BitmapUtil, whose resulting paths open ResultActivity. Single-edit mode limits
 * saving to the shown image and is forced when only one image is given.
 */
package com.privitor.watershower.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.privitor.watershower.R;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.config.ConstantConfig;
import com.privitor.watershower.ui.base.BaseFuncActivity;
import com.privitor.watershower.ui.fragment.edit.PhotoMosaicDialogFragment;
import com.privitor.watershower.ui.fragment.edit.PhotoScaleDialogFragment;
import com.privitor.watershower.ui.view.SwitchButton;
import com.privitor.watershower.utils.BitmapUtil;
import com.privitor.watershower.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图片编辑
 */
@ContentView(R.layout.activity_editor)
public class EditorActivity extends BaseFuncActivity {

    @ViewInject(R.id.photoEditorView)
    protected PhotoEditorView photoEditorView;

    @ViewInject(R.id.image_switcher)
    protected ImageSwitcher imageSwitcher;

    @ViewInject(R.id.switchButton)
    protected SwitchButton switchButton;

    @ViewInject(R.id.sb_spacty)
    protected SeekBar sb_spacty;

    /**
     * Paths of the images being edited; edits replace an entry in place, so positions and the list
     * size stay fixed.
     */
    protected List<String> images;

    /**
     * Kept within 0 to size minus one by showImage, which later lookups such as getBackgroundImage
     * rely on.
     */
    int currentIndex = 0;

    /**
     * Set only in the toggle listener; false, meaning batch editing, until then.
     */
    boolean isSingleEdit;

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
    }

    @Override
    public String getModuleName() {
        return "图片";
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onAlphaSeek(float alpha) {
        // Maps an alpha in 0..1 onto the bar, e.g. 0.5 with max 100 gives progress 50; a changed
        // progress then reaches updateAlpha through the bar's listener.
        sb_spacty.setProgress((int) (alpha * sb_spacty.getMax()));
    }

    @Override
    protected void initParams() {
        // Checked before super.initParams so no further setup runs when there is nothing to edit.
        images = getIntent().getStringArrayListExtra("select_result");
        if (images == null || images.size() == 0) {
            finish();
            return;
        }
        super.initParams();
        mPhotoEditor = new PhotoEditor(this, photoEditorView);
        mPhotoEditor.setPhotoEditorListener(this);
        // Supplies the two ImageViews the switcher alternates between, each filling the frame and
        // fitting the whole image.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(EditorActivity.this);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return imageView;
            }
        });
        imageSwitcher.setOnTouchListener(new OnSwipeTouchListener());
        showImage();
        switchButton.setOnToggleChanged(new SwitchButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    ToastUtil.showToastShort("当前模式为单张编辑");
                } else {
                    ToastUtil.showToastShort("当前模式为批量编辑");
                }
                isSingleEdit = on;
            }
        });
        // With one image, single-edit mode is forced and the switch made unclickable.
        if (images.size() == 1) {
            switchButton.setToggleOn();
            switchButton.setClickable(false);
            ToastUtil.showToastShort("当前模式为单张编辑");
        } else {
            ToastUtil.showToastShort("当前模式为批量编辑");
        }

        sb_spacty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress over max gives the alpha, e.g. 30 of 100 becomes 0.3.
                mPhotoEditor.updateAlpha(progress / (float) seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Event(R.id.iv_left)
    private void onBack(View view) {
        finish();
    }

    private void showImage() {
        // An in-range index loads that file; an out-of-range one is only clamped back without
        // reloading, so swiping past the last of three images moves the index to 3, then back to
        // 2, and the image already shown stays.
        if (currentIndex <= images.size() - 1 && currentIndex >= 0) {
            imageSwitcher.setImageURI(Uri.fromFile(new File(images.get(currentIndex))));
        } else if (currentIndex < 0) {
            currentIndex = 0;
        } else {
            currentIndex = images.size() - 1;
        }
    }

    class OnSwipeTouchListener implements View.OnTouchListener {
        float x1 = 0;
        float x2 = 0;
        float y1 = 0;
        float y2 = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The down position is recorded, and on up only horizontal travel is compared: more
            // than 50 pixels rightward shows the previous image, more than 50 leftward the next,
            // and smaller moves change nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x1 = event.getX();
                y1 = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                x2 = event.getX();
                y2 = event.getY();
                if (x2 - x1 > 50) {
                    currentIndex--;
                    imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), android.R.anim.slide_in_left));
                    imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), android.R.anim.slide_out_right));
                    showImage();
                } else if (x1 - x2 > 50) {
                    currentIndex++;
                    imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_in_right));
                    imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_out_left));
                    showImage();
                }
            }
            // Returning true consumes every event, which is needed for the up event to be
            // delivered after the down.
            return true;
        }
    }

    @Override
    public Uri getBackgroundImage() {
        return Uri.fromFile(new File(images.get(currentIndex)));
    }

    @Event({R.id.edit_crop, R.id.edit_filter, R.id.edit_mosaic})
    private void onCheckClick(View view) {
        switch (view.getId()) {
            case R.id.edit_crop:
                // Skipped once the fragment manager has saved its state, since fragment
                // transactions are not allowed then.
                if (getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                MobclickAgent.onEvent(this, "Click_take_photo", "图片裁剪");
                PhotoScaleDialogFragment.show(this, images.get(currentIndex))
                        .setOnPhotoScaleEditor(new PhotoScaleDialogFragment.PhotoScaleEditor() {
                            @Override
                            public void onDismiss() {
                                // Dismissing the dialog hides the bottom navigation again, as
                                // onResume does.
                                hideBottomUIMenu();
                            }

                            @Override
                            public void onDone(Uri uri) {
                                if (uri != null) {
                                    // The edited file replaces the original at the same index, so
                                    // later edits and saving use it.
                                    images.set(currentIndex, uri.getPath());
                                    showImage();
                                }
                            }
                        });
                break;
            case R.id.edit_filter:
                MobclickAgent.onEvent(this, "Click_take_photo", "图片滤镜");
                Intent intent = new Intent(this, FiltersSelectActivity.class);
                intent.putExtra("extra_img_path", images.get(currentIndex));
                // FILTERREQUESTCODE is matched in onActivityResult.
                startActivityForResult(intent, ConstantConfig.FILTERREQUESTCODE);
                overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_silent);
                break;
            case R.id.edit_mosaic:
                if (getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                MobclickAgent.onEvent(this, "Click_take_photo", "图片马赛克");
                PhotoMosaicDialogFragment.show(this, images.get(currentIndex))
                        .setMosaicResultListener(new PhotoMosaicDialogFragment.MosaicResultListener() {
                            @Override
                            public void onDismiss() {
                                hideBottomUIMenu();
                            }

                            @Override
                            public void onDone(Uri uri) {
                                images.set(currentIndex, uri.getPath());
                                showImage();
                            }
                        });
                break;
        }
    }

    @Event(R.id.btn_login)
    private void saveResult(View view) {
        // The loading indicator stays until one of the save listener's callbacks hides it.
        showLoading("正在保存编辑结果");
        Bitmap bitmapFromEditView = mPhotoEditor.getBitmapFromEditView();
        // The edit-view bitmap is captured once and handed, with the whole path list or in
        // single-edit mode the shown image alone, to saveAllBitmap.
        BitmapUtil.saveAllBitmap(isSingleEdit ? images.subList(currentIndex, currentIndex + 1) : images, bitmapFromEditView, AppFileConfig.getMediaFile(), new BitmapUtil.OnSaveListener() {
            @Override
            public void onSuccess(@NonNull final ArrayList<String> imagePath) {
                // Each callback posts its work through runOnUiThread so the view changes run on
                // the main thread whichever thread BitmapUtil reports from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Drawing cache is turned off on both success and failure.
                        photoEditorView.setDrawingCacheEnabled(false);
                        Intent intent = new Intent(EditorActivity.this, ResultActivity.class);
                        intent.putStringArrayListExtra("select_result", imagePath);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtil.showToastLong("保存出错：" + exception.getMessage());
                        photoEditorView.setDrawingCacheEnabled(false);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the image unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ConstantConfig.FILTERREQUESTCODE:
                if (data != null) {
                    // The filter screen returns its output under the same extra_img_path key used
                    // to send the input path.
                    Uri result = data.getParcelableExtra("extra_img_path");
                    // Replaces the shown image's path, as crop and mosaic do, and redisplays it.
                    images.set(currentIndex, result.getPath());
                    showImage();
                }
                break;
        }
    }
}
