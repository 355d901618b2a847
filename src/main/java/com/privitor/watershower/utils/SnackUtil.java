/*
 * Shows a short Snackbar, attached under the layout that holds the given view.
 */
package com.privitor.watershower.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackUtil {

    public static void shortShow(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }
}
