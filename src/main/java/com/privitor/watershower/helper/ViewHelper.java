/*
 * Static helper that closes the soft keyboard for the window that holds the given view.
 */
package com.privitor.watershower.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewHelper {

    public static void KeyBoardHide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests hiding whatever way the keyboard was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
