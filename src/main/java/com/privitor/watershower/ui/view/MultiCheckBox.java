package com.privitor.watershower.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Check box whose state is only set by code (setChecked); a tap just clicks.
 * Its two looks come from state_checked selectors in the layout; no check mark unless android:button is given.
 */
public class MultiCheckBox extends AppCompatCheckBox {

    public MultiCheckBox(Context context) {
        super(context);
    }

    public MultiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.button});
        if (!a.hasValue(0)) setButtonDrawable(null);
        a.recycle();
    }

    @Override
    public void toggle() {
    }
}
