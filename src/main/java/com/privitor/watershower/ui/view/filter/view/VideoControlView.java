/*
 * Round shutter control, 70 dp square by default. A click runs performClick, which forwards to the
 * listener's onShortClick. With no background set, onDraw paints a white ring around a white
 * filled dot.
 */
package com.privitor.watershower.ui.view.filter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shutter button: a tap reports onShortClick. Without a background it draws a white ring.
 */
public class VideoControlView extends View {
    private OnRecordListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnRecordListener {
        void onShortClick();

        void OnRecordStartClick();

        void OnFinish(int type);
    }

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes a touch release call performClick, which is where the listener is
        // told.
        setClickable(true);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // Normal click handling, including any OnClickListener, runs first; with a record listener
        // set, the click always reports as handled.
        boolean handled = super.performClick();
        if (mListener != null) {
            mListener.onShortClick();
            return true;
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any background replaces the drawn ring and dot entirely.
        if (getBackground() != null) return;
        // The ring stroke is r/8 wide, centred at r - r/16, so its outer edge touches the view
        // edge; the dot radius is 0.7r. At 140 px, r = 70, the stroke is 8.75, the ring radius
        // 65.625 and the dot radius 49.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r / 8);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - r / 16, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.7f, mPaint);
    }
}
