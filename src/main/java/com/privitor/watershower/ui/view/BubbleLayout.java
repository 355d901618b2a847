/*
 * LinearLayout that paints its own background in onDraw: a rounded rectangle with a small triangle
 * rising from its top edge near the right. The constructor adds the arrow height to the top
 * padding so children sit below the triangle.
 */
package com.privitor.watershower.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bubble menu container: a rounded dark panel with an arrow at the top right, drawn behind its children.
 */
public class BubbleLayout extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float arrow;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this call the bubble is never painted.
        setWillNotDraw(false);
        arrow = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(0xCC000000);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrow, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At density 2, arrow is 16 px. On a view 200 px wide the tip is at x = 152, y = 0, and
        // its base runs from x = 136 to 168 at y = 16; the corner radius is also 16.
        float w = getWidth(), x = w - 3 * arrow;
        rect.set(0, arrow, w, getHeight());
        path.reset();
        path.addRoundRect(rect, arrow, arrow, Path.Direction.CW);
        path.moveTo(x - arrow, arrow);
        path.lineTo(x, 0);
        path.lineTo(x + arrow, arrow);
        path.close();
        canvas.drawPath(path, paint);
    }
}
