/*
 * Base for bottom-sheet dialogs. It applies a custom sheet theme and sets window behaviour in
 * onStart according to isFullScreen. It also creates a loading indicator on first use and hides it
 * on pause, and reports page resume and pause to Umeng analytics. Subclasses opt into full-screen
 * mode by overriding isFullScreen.
 */
package com.privitor.watershower.ui.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.privitor.watershower.R;
import com.privitor.watershower.common.LoadingView;
import com.privitor.watershower.common.LoadingViewImpl;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseBottomSheetDialogFragment
        extends BottomSheetDialogFragment {

    /**
     * Public keys for passing a cell position, a mark cell and an image path; nothing in this
     * class reads them.
     */
    public static final String EXTRA_CELL_POSITION = "extra_cell_position";
    public static final String EXTRA_MARK_CELL = "extra_mark_cell";
    public static final String EXTRA_IMG_PATH = "extra_img_path";

    private LoadingView loadingView;
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // ADJUST_NOTHING keeps the soft keyboard from resizing or panning the sheet.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            if (isFullScreen()) {
                // design_bottom_sheet is the support library's sheet container. Its height is
                // forced to match the parent in full-screen mode.
                View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.setCancelable(false);
            } else {
                // Outside full-screen mode the window fills the screen, and the sheet container is
                // made transparent so the content draws its own background.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }
        }
        // The peek height is set inside a post so it runs after layout, when getMeasuredHeight
        // returns the content's real height. Making the peek height equal to the content height
        // opens the sheet fully expanded.
        if (isFullScreen()) {
            // for full screen
            final View view = getView();
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The content's parent is the sheet container inside a CoordinatorLayout,
                    // which is why its layout params carry the BottomSheetBehavior.
                    View parent = (View) view.getParent();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                    BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                    behavior.setPeekHeight(view.getMeasuredHeight());
                    parent.setBackgroundColor(Color.WHITE);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is created from it.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    /**
     * Creates the indicator on first use and reuses it on later calls, so repeated calls show a
     * single indicator.
     */
    public void showLoading(String loadingText) {
        if (loadingView == null) {
            loadingView = new LoadingViewImpl(getContext());
        }
        loadingView.showLoading(loadingText);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new LoadingViewImpl(getContext());
        }
        loadingView.showLoading();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
    }

    /**
     * Hides the loader on pause so it does not stay up while the dialog is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
        MobclickAgent.onPause(getContext());
    }

    /**
     * Hook for subclasses: returning true switches onStart to the full-height, expanded layout.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Callback for code that needs to know when a sheet has been dismissed.
     */
    public interface BottomDialogHideListener{
        void onDismiss();
    }
}
