/*
 * View that draws an on/off switch and flips on each tap. onClick toggles the state, redraws and
 * then passes the new state to the listener. setToggleOn can only turn the switch on, and it does
 * not notify.
 */
package com.privitor.watershower.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn in code. A tap flips it and reports through OnToggleChanged;
 * setToggleOn() changes the state silently.
 */
public class SwitchButton extends View implements View.OnClickListener {
    private boolean toggleOn;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own clicks, so another setOnClickListener call would replace the
        // toggle behaviour.
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) listener.onToggle(toggleOn);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Default size is 50 by 28 dp; resolveSize applies the parent's exact or at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track has fully round ends. The knob centre is at r when
        // off or w - r when on, with radius r - 2. For 100 by 56 px that is x = 28 or 72, radius
        // 26.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(toggleOn ? 0xFF4EBB7F : 0xFFDADBDA);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
    }
}
