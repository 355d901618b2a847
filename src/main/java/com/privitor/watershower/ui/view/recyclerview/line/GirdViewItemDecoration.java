/*
 * Grid divider. Every cell gets an offset one line wide on its right and bottom, and onDraw fills
 * those gaps in light grey.
 */
package com.privitor.watershower.ui.view.recyclerview.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin divider lines on the right and bottom edge of every grid cell.
 */
public class GirdViewItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;

    public GirdViewItemDecoration(Context context) {
        // Line width is one dp rounded to whole pixels, and never less than 1; density 2.75 gives
        // 3 px.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // The right strip extends to bottom + size so it also fills the corner where the two
            // gaps meet.
            c.drawRect(v.getRight(), v.getTop(), v.getRight() + mSize, v.getBottom() + mSize, mPaint);
            c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + mSize, mPaint);
        }
    }
}
