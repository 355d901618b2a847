/*
 * Shows a full-screen mosaic editor for the image at the path given in the arguments and writes
 * the result to a temporary .jpg file in the cache directory. The seek bar sets the mosaic block
 * width, and undo and redo go to the MosaicView. OK saves the edited bitmap and passes the file's
 * URI to the MosaicResultListener before closing. Without a path, the dialog shows an error toast
 * and dismisses itself.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.base.BaseBottomSheetDialogFragment;
import com.privitor.watershower.ui.view.mosaic.MosaicView;
import com.privitor.watershower.utils.BitmapUtil;
import com.privitor.watershower.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 功    能: 图像马赛克界面
 */
public class PhotoMosaicDialogFragment extends BaseBottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = PhotoMosaicDialogFragment.class.getSimpleName();
    private MosaicView mosaicView;
    private MosaicResultListener mMosaicListener;
    /**
     * File URI of the temp file created in onViewCreated; it stays null if the file cannot be
     * created, and OK then saves nothing.
     */
    private Uri outputUri;

    public static PhotoMosaicDialogFragment show(@NonNull AppCompatActivity appCompatActivity, @NonNull String photoPath) {
        Bundle args = new Bundle();
        args.putString("extra_img_path", photoPath);
        PhotoMosaicDialogFragment fragment = new PhotoMosaicDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_mosiac, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mosaicView = view.findViewById(R.id.mv_picture);
        TextView textView = view.findViewById(R.id.tv_tool_name);
        textView.setText(R.string.edit_label_mosaic);

        String photoPath = getArguments().getString("extra_img_path");
        try {
            File file = File.createTempFile("cropped", ".jpg", getContext().getCacheDir());
            outputUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty or missing path closes the dialog, but the rest of the setup below still runs
        // on the inflated views.
        if (!TextUtils.isEmpty(photoPath)){
            Bitmap bitmap = BitmapUtil.getBitmapFromFile(photoPath);
            mosaicView.setImageBitmap(bitmap);
            ToastUtil.showToastShort("马赛克仅支持单张编辑");
        }else {
            ToastUtil.showToastShort(getString(R.string.error_no_image));
            dismiss();
        }

        SeekBar mSeekBarWidth = view.findViewById(R.id.sb_mosaic_width);
        // Progress runs from 0 to 8, which onProgressChanged maps to block widths 1 to 9.
        mSeekBarWidth.setMax(8);

        view.findViewById(R.id.iv_draw_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosaicView.undo();
            }
        });
        view.findViewById(R.id.iv_draw_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosaicView.redo();
            }
        });

        mSeekBarWidth.setOnSeekBarChangeListener(this);
        int currentAccentColor = getContext().getResources().getColor(R.color.colorAccent);
        mSeekBarWidth.getThumb().setColorFilter(currentAccentColor, PorterDuff.Mode.SRC_ATOP);
        mSeekBarWidth.getProgressDrawable().setColorFilter(currentAccentColor, PorterDuff.Mode.SRC_ATOP);

        view.findViewById(R.id.fl_tool_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.fl_tool_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is saved only when a listener and an output file exist; otherwise OK
                // closes the dialog like cancel.
                if (mMosaicListener!=null && outputUri!=null){
                    showLoading("正在保存马赛克结果");
                    // The result is written to the output path on the click thread and then
                    // recycled, so the bitmap must not be used after saving; the listener gets
                    // only the URI.
                    Bitmap bitmap = mosaicView.getBitmapResult();
                    BitmapUtil.saveBitmapAsFile(bitmap, outputUri.getPath());
                    bitmap.recycle();
                    mMosaicListener.onDone(outputUri);
                }
                dismiss();
            }
        });

        // Set last, after the listener is attached, so the change from 0 to 2 reaches
        // onProgressChanged and the starting block width becomes 3.
        mSeekBarWidth.setProgress(2);
    }

    /**
     * Set on the fragment returned by show; without a listener, OK only closes the dialog.
     */
    public void setMosaicResultListener(MosaicResultListener listener) {
        this.mMosaicListener = listener;
    }

    public interface MosaicResultListener extends BottomDialogHideListener {
        void onDone(Uri outputPath);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Adds 1 so that progress 0 still gives a width of 1; progress 8 gives 9.
        mosaicView.setBlockWidth(progress + 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Notifies the listener on every close, including the one after a saved result.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mMosaicListener != null)
            mMosaicListener.onDismiss();
    }

    @Override
    public boolean isFullScreen(){
        return true;
    }

}
