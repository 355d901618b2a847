/*
 * Builds the app's dialogs: alerts with default title and button text, a full-width bottom dialog
 * from a layout, a spinner loading dialog and a system progress dialog. Every showAlterDialog
 * overload funnels into the seven-argument version, which fills defaults for empty title and
 * labels and then shows the dialog.
 */
package com.privitor.watershower.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.view.MaterialProgressDrawable;

public class DialogMaker {
    /**
     * 只有确定按钮有 listener，按钮文字使用默认值
     */
    public static void showAlterDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        // Passes an empty OK label, so the default text is used; the cancel button still appears
        // and, with no listener, just closes the dialog.
        showAlterDialog(context, msg, "", listener);
    }

    /**
     * title 为空 默认为 提示
     */
    public static void showAlterDialog(Context context, String msg, String btn_OK, DialogInterface.OnClickListener listener) {
        showAlterDialog(context, "", msg, "", null, btn_OK, listener);
    }

    /**
     * 两个按钮
     */
    public static void showAlterDialog(Context context, String msg, DialogInterface.OnClickListener cancelbtnlistener, DialogInterface.OnClickListener okbtnlistener) {
        // Both labels are empty, so both buttons take their text from string resources.
        showAlterDialog(context, "", msg, "", cancelbtnlistener, "", okbtnlistener);
    }

    /**
     * title 和按钮文字为空时使用默认值，listener 可以为 null
     */
    public static void showAlterDialog(Context context, String title, String msg,
                                       String btn_cancel, DialogInterface.OnClickListener cancelbtnlistener,
                                       String btn_OK, DialogInterface.OnClickListener okbtnlistener) {
        // TextUtils.isEmpty treats null and "" alike, so either picks the default title or label.
        getDialog(context).setTitle(TextUtils.isEmpty(title) ? "提示" : title)
                .setMessage(msg)
                .setNegativeButton(TextUtils.isEmpty(btn_cancel) ? context.getString(R.string.dialog_cancel) : btn_cancel, cancelbtnlistener)
                .setPositiveButton(TextUtils.isEmpty(btn_OK) ? context.getString(R.string.dialog_ok) : btn_OK, okbtnlistener).create().show();
    }

    public static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context, R.style.dialog_alert);
    }

    public static Dialog getDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.base_bottom_dialog);
        // Not cancelable, so back and outside touches leave it open; the caller must dismiss it.
        dialog.setCancelable(false);
        // requestWindowFeature must run before setContentView, or Android throws because content
        // was already added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is set to the display's pixel width so the bottom-anchored dialog spans the
        // screen.
        p.width = d.widthPixels;
        window.setAttributes(p);
        return dialog;
    }

    public static AlertDialog showLoadingDialog(Context context, String msg) {
        return showLoadingDialog(context, msg, R.style.dialog_style);
    }

    /**
     * Creates but does not show the dialog; the caller calls show. Outside touches cannot cancel
     * it, but the back key can, since setCancelable keeps its default.
     */
    public static AlertDialog showLoadingDialog(Context context, String loadingStr, int style) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pub_loading_view, null);
        View loadContent = view.findViewById(R.id.load_content);
        ImageView loadingIm = view.findViewById(R.id.loading);
        TextView loadingHint = view.findViewById(R.id.loading_hint);
        // An empty message hides the hint view instead of leaving a blank line.
        if (!TextUtils.isEmpty(loadingStr)) {
            loadingHint.setText(loadingStr);
        } else {
            loadingHint.setVisibility(View.GONE);
        }
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner is drawn around loadContent in the accent colour, fully opaque, and animates
        // from creation.
        MaterialProgressDrawable drawable = new MaterialProgressDrawable(
                context, loadContent);
        drawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorAccent));
        loadingIm.setImageDrawable(drawable);
        drawable.setAlpha(255);
        drawable.start();

        builder.setView(view);
        AlertDialog load = builder.create();
        load.setCanceledOnTouchOutside(false);
        return load;
    }

    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean isCancel) {
        // Returns null for a null context or when showing throws, so callers must check;
        // ProgressDialog.show already displays the dialog and the setters then adjust it.
        if (context == null)
            return null;
        try {
            ProgressDialog dialog = ProgressDialog.show(context, title, message);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(isCancel);
            return dialog;
        } catch (Exception e) {
        }
        return null;
    }

    public interface OnInputListener {
        void onConfirmString(String newStr);
    }
}
