/*
 * Shows a full-screen crop editor for the image at the path given in the arguments, using default
 * CropImageOptions for output format, size and destination. Toolbar buttons rotate the image or
 * reset the crop window to free form or a fixed aspect ratio. OK starts an asynchronous save, and
 * onCropImageComplete closes the dialog and passes the cropped file's URI to the PhotoScaleEditor.
 * The crop listeners are attached in onStart and removed in onStop, so completion callbacks reach
 * this fragment only while it is started.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.base.BaseBottomSheetDialogFragment;
import com.privitor.watershower.utils.BitmapUtil;
import com.privitor.watershower.utils.ToastUtil;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

/**
 * 功    能: 裁剪操作
 */
public class PhotoScaleDialogFragment extends BaseBottomSheetDialogFragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener{
    public static final String TAG = PhotoScaleDialogFragment.class.getSimpleName();
    private PhotoScaleEditor mPhotoEditor;
    private CropImageView mCropImageView;
    /**
     * Options are built and validated in onViewCreated; the click handlers and callbacks all read
     * them, so they must not run before the view exists.
     */
    private CropImageOptions mOptions;
    /**
     * Handles the toolbar buttons by view id; ids not listed here are ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit_rotate:
                    // Rotates by the negated step from the options, so every tap turns the image
                    // by the same amount.
                    mCropImageView.rotateImage(-mOptions.rotationDegrees);
                    break;
                case R.id.edit_zoom:
                    // The reset with no argument gives a free crop window; the other buttons pass
                    // aspect ratios 1, 4/3 (about 1.33) and 16/9 (about 1.78).
                    mCropImageView.resetCropRect();
                    break;
                case R.id.edit_scale_1:
                    mCropImageView.resetCropRect(1);
                    break;
                case R.id.edit_scale_2:
                    mCropImageView.resetCropRect(4 / 3f);
                    break;
                case R.id.edit_scale_3:
                    mCropImageView.resetCropRect(16 / 9f);
                    break;
            }
        }
    };

    public interface PhotoScaleEditor extends BottomDialogHideListener {
        void onDone(Uri outputPath);
    }

    public void setOnPhotoScaleEditor(PhotoScaleEditor editor) {
        mPhotoEditor = editor;
    }

    public static PhotoScaleDialogFragment show(@NonNull AppCompatActivity appCompatActivity, @NonNull String photoPath) {
        Bundle args = new Bundle();
        args.putString("extra_img_path", photoPath);
        PhotoScaleDialogFragment fragment = new PhotoScaleDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The null check covers a start before the view is created; the listeners are removed
        // again in onStop.
        if (mCropImageView != null) {
            mCropImageView.setOnSetImageUriCompleteListener(this);
            mCropImageView.setOnCropImageCompleteListener(this);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_scale, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropImageView = view.findViewById(R.id.cropImageView);
        view.findViewById(R.id.edit_rotate).setOnClickListener(clickListener);
        view.findViewById(R.id.edit_zoom).setOnClickListener(clickListener);
        view.findViewById(R.id.edit_scale_1).setOnClickListener(clickListener);
        view.findViewById(R.id.edit_scale_2).setOnClickListener(clickListener);
        view.findViewById(R.id.edit_scale_3).setOnClickListener(clickListener);

        String photoPath = getArguments().getString("extra_img_path");
        mOptions = new CropImageOptions();
        mOptions.validate();
        if (!TextUtils.isEmpty(photoPath)){
            Bitmap bitmap = BitmapUtil.getBitmapFromFile(photoPath);
            mCropImageView.setImageBitmap(bitmap);
            ToastUtil.showToastShort("裁剪仅支持单张编辑");
        }else {
            ToastUtil.showToastShort(getString(R.string.error_no_image));
            dismiss();
        }

        view.findViewById(R.id.fl_tool_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.fl_tool_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If noOutputImage is set, OK does nothing and the dialog stays open; otherwise
                // the crop is saved in the background and reported to onCropImageComplete.
                if (!mOptions.noOutputImage) {
                    Uri outputUri = getOutputUri();
                    mCropImageView.saveCroppedImageAsync(
                            outputUri,
                            mOptions.outputCompressFormat,
                            mOptions.outputCompressQuality,
                            mOptions.outputRequestWidth,
                            mOptions.outputRequestHeight,
                            mOptions.outputRequestSizeOptions);

                }
            }
        });
    }


    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            if (mOptions.initialCropWindowRectangle != null) {
                mCropImageView.setCropRect(mOptions.initialCropWindowRectangle);
            }
            // A negative initialRotation means no rotation is requested, so only values of 0 and
            // above are applied.
            if (mOptions.initialRotation > -1) {
                mCropImageView.setRotatedDegrees(mOptions.initialRotation);
            }
        }
    }


    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // The dialog is dismissed first, then the listener receives the URI of the saved crop; a
        // failed crop is reported instead.
        dismiss();
        if (!result.isSuccessful()) {
            ToastUtil.showToastShort("裁剪失败：" + result.getError().getMessage());
            return;
        }
        if (mPhotoEditor != null) {
            mPhotoEditor.onDone(result.getUri());
        }
    }

    /**
     * Returns the options' output URI when it is set and not empty. Otherwise it creates a temp
     * file named cropped in the cache directory, with an extension chosen by the compress format:
     * JPEG gives .jpg, PNG gives .png, and any other format gives .webp.
     */
    protected Uri getOutputUri() {
        Uri outputUri = mOptions.outputUri;
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            try {
                String ext = mOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG
                        ? ".jpg"
                        : mOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                File file = File.createTempFile("cropped", ext, getContext().getCacheDir());
                outputUri = Uri.fromFile(file);
            } catch (IOException e) {
                // A temp-file failure is rethrown unchecked, so it propagates out of the OK click
                // handler rather than skipping the save.
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the listeners cleared, a crop that finishes while the fragment is stopped is not
        // delivered to it.
        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    /**
     * Notifies the listener whenever the dialog closes, including the dismiss triggered when a
     * crop completes or fails.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mPhotoEditor != null)
            mPhotoEditor.onDismiss();
    }

    @Override
    public boolean isFullScreen(){
        return true;
    }

}
