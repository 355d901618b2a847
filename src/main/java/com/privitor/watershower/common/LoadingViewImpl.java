/*
 * Shows at most one loading AlertDialog built by DialogMaker. Each show first hides and forgets
 * the current dialog, and hideLoading dismisses and drops it, so repeated calls never stack
 * dialogs.
 */
package com.privitor.watershower.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.privitor.watershower.helper.DialogMaker;

public class LoadingViewImpl implements LoadingView {
    private Context context;
    private AlertDialog dialog;

    public LoadingViewImpl(Context context) {
        this.context = context;
    }

    @Override
    public void showLoading(String msg, boolean isCanceledOnTouchOutside) {
        // Dismisses any previous dialog first, so that only one dialog is ever tracked.
        hideLoading();
        dialog = DialogMaker.showLoadingDialog(context, msg);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.show();
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    @Override
    public void showLoading() {
        showLoading(null, false);
    }

    @Override
    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even if the dialog was not showing, so the next show always
        // builds a fresh dialog.
        dialog = null;
    }
}
