/*
 * Spinner drawable. A ValueAnimator runs from 0 to 360 once a second, repeating forever; each
 * update stores the angle and invalidates, and draw paints a stroked 270-degree arc starting at
 * that angle. start and stop set mRunning, and setVisible cancels the animator when hidden and
 * restarts it on showing only while mRunning is set.
 */
package com.privitor.watershower.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: a rotating arc in the first scheme colour.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 360f);
    private final int mSize;
    private float mRotation;
    private boolean mRunning;

    public MaterialProgressDrawable(Context context, View parent) {
        float d = context.getResources().getDisplayMetrics().density;
        // Intrinsic size is 40 dp square and the stroke 3 dp; at density 3 that is 120 px and 9
        // px.
        mSize = (int) (40 * d);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * d);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used; calling with no colours throws
        // ArrayIndexOutOfBoundsException.
        mPaint.setColor(colors[0]);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Bounds are inset by the whole stroke width so the round-capped stroke stays inside them.
        // For example, 120 px bounds with a 9 px stroke leave a 102 px oval.
        float inset = mPaint.getStrokeWidth();
        mRect.set(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        // The sweep stays at 270 degrees and only the start angle turns, so the gap rotates with
        // the arc.
        canvas.drawArc(mRect, mRotation, 270, false, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // pauses the spinner while its view is detached or hidden
        if (!visible) mAnimator.cancel();
        else if (mRunning && !mAnimator.isStarted()) mAnimator.start();
        return super.setVisible(visible, restart);
    }

    @Override
    public void start() {
        mRunning = true;
        // While hidden, only mRunning is set; the animator starts later, when setVisible(true)
        // arrives.
        if (isVisible()) mAnimator.start();
    }

    @Override
    public void stop() {
        mRunning = false;
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
