/*
 * Wraps a content FrameLayout of placed cells in an editing frame with four corner handles: delete
 * top-left, rotate top-right, edit bottom-left and stretch bottom-right. The handles and the
 * checked background show only while the layout is checked. Touches on the layout itself drag it
 * with one finger and pinch-scale it with two, and a tap under 150 ms either reports a hit cell or
 * toggles the checked state. The handle listeners and onTouchEvent share the last-position fields.
 * Clicks, taps and toggles are reported through MoveLayoutEditCallBack.
 */
package ja.burhanrashid52.photoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ja.burhanrashid52.photoeditor.R;
import ja.burhanrashid52.photoeditor.edit.CellGroup;
import ja.burhanrashid52.photoeditor.edit.MarkCell;

/**
 * 控件移动或者编辑等控制布局
 *
 */
public class MoveLayout extends FrameLayout implements Checkable, View.OnClickListener
{
    /**
     * @interface MoveLayoutEditCallBack 编辑界面回调函数
     */
    public interface MoveLayoutEditCallBack {
        /**
         * Called when the delete handle is clicked, with this MoveLayout as the view.
         */
        void onDelete(View view);

        /**
         * The cellGroup passed here is this layout's own tag cast to CellGroup, so the tag must
         * hold a CellGroup or be null.
         */
        void onEdit(View view, CellGroup cellGroup);

        /**
         * Fired from toggle only on the change from unchecked to checked, before the state flips.
         */
        void onThisClick(View view);

        /**
         * parentView is this layout, thisView is the hit cell, cellGroup is this layout's tag and
         * layer is the cell's Integer tag.
         */
        void onChildClick(View parentView, View thisView, CellGroup cellGroup, int layer);
    }

    //默认的填充半径大小
    public static int defaultPaddingRadius = 30;

    // 删除 编辑 缩放 旋转 id
    private static final int deleteViewId = 1;
    private static final int editViewId = 2;
    private static final int scaleViewId = 4;
    private static final int rotateViewId = 3;
    //是否选中
    private boolean mChecked = true;
    //是否可以拉伸
    private boolean isScale = false;
    //是否可以拦截
    private boolean isIntercept = false;
    //每个功能的图标资源
    private int copyImageRes = R.drawable.ic_copy;
    /**
     * A value of -1 makes applyResourcesIdToView hide the matching handle.
     */
    private int deleteImageRes = R.drawable.ic_remove;
    private int rotateImageRes = R.drawable.ic_rotate;
    private int scaleImageRes =R.drawable.ic_scale_1;
    private int defaultLayoutBackgroundRes = R.drawable.ic_bg_unchecked;
    private int checkedLayoutBackgroundRes = R.drawable.ic_bg_checked;
    //删除控件
    private ImageView deleteView;
    //编辑控件
    private ImageView editView;
    //旋转和缩放控件
    private ImageView rotateView;
    //横向拉伸控件
    private ImageView scaleView;
    //主要的控件内容
    private FrameLayout contentLayout;
    //回调函数用来传递操作事件
    private MoveLayoutEditCallBack moveLayoutEditCallBack;

    public boolean isScale() {
        return isScale;
    }

    /**
     * Reapplies visibility at once so the stretch handle appears or disappears immediately.
     */
    public void setScale(boolean scale) {
        isScale = scale;
        applyCheckState();
    }

    public void setMoveLayoutEditCallBack(MoveLayoutEditCallBack moveLayoutEditCallBack) {
        this.moveLayoutEditCallBack = moveLayoutEditCallBack;
    }

    /**
     * With no attributes the default drawables and radius are kept, but the views are still built.
     */
    public MoveLayout(Context context) {
        super(context, null);
        initAttrs(context, null, 0, 0);
    }

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyleAttr 默认样式
     * @param defStyleRes  默认文件
     */
    private void initAttrs(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveLayout, defStyleAttr, defStyleRes);
            copyImageRes = a.getResourceId(R.styleable.MoveLayout_editImageRes, copyImageRes);
            deleteImageRes = a.getResourceId(R.styleable.MoveLayout_deleteImageRes, deleteImageRes);
            rotateImageRes = a.getResourceId(R.styleable.MoveLayout_rotateImageRes, rotateImageRes);
            scaleImageRes = a.getResourceId(R.styleable.MoveLayout_scaleImageRes, scaleImageRes);
            defaultLayoutBackgroundRes = a.getResourceId(R.styleable.MoveLayout_defaultLayoutBackgroundRes, defaultLayoutBackgroundRes);
            checkedLayoutBackgroundRes = a.getResourceId(R.styleable.MoveLayout_checkedLayoutBackgroundRes, checkedLayoutBackgroundRes);
            // Converted to pixels and written into the static field shared by all instances.
            defaultPaddingRadius = a.getDimensionPixelSize(R.styleable.MoveLayout_paddingRadius, defaultPaddingRadius);
            a.recycle();
        }
        // Must run before applyResources, which sets drawables and listeners on the views created
        // here.
        initLayoutView();
        applyResources();
    }

    /**
     * Blocks all touch input for this layout and its children and unchecks it. The toggle inside
     * goes from checked to unchecked, so onThisClick is not fired.
     */
    public void setIntercept() {
        isIntercept = true;
        clearAllLayoutBox();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isIntercept) {
            // Returning false reports the event as not handled, so neither this layout nor its
            // cells react.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 添加控件视图
     */
    public void addMoveChildView(View newChildView, MarkCell markCellInfo) {
        // Index 0 makes addChildViewByIndex append the view, and isSelected draws the checked
        // border on editable cells.
        addChildViewByIndex(newChildView, markCellInfo, 0, true);
    }

    /**
     * 替换控件样式
     *
     * @param oldChildView 旧控件样式
     * @param newChildView 新控件样式
     * @param markCellInfo 控件配置信息
     */
    public void rePlaceMoveChildView(View oldChildView, View newChildView, MarkCell markCellInfo) {
        int index = contentLayout.indexOfChild(oldChildView);
        contentLayout.removeViewAt(index);
        // addChildViewByIndex treats index 0 as "append", so replacing the first child puts the
        // new one last. isSelected is false, so no checked border is drawn.
        addChildViewByIndex(newChildView, markCellInfo, index, false);
    }

    /**
     * @param newChildView 新控件
     * @param markCellInfo 控件配置信息
     * @param index        在 contentLayout中的位置
     * @param isSelected   是否选中
     */
    private void addChildViewByIndex(View newChildView, MarkCell markCellInfo, int index, boolean isSelected) {
        //在新布局中根据newChildView的不同属性刷新参数配置
        int width = markCellInfo.getWidth() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : markCellInfo.getWidth() == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : markCellInfo.getWidth();
        // 0 maps to WRAP_CONTENT, 1 to MATCH_PARENT and any other value is a pixel size. For
        // example, width 0 and height 200 give a wrapped width and a 200 px height.
        int height = markCellInfo.getHeight() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : markCellInfo.getHeight() == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : markCellInfo.getHeight();
        LayoutParams childLayoutParams = new LayoutParams(width, height);
        childLayoutParams.gravity = Gravity.CENTER;
        // Any nonzero index inserts before the child currently at that position.
        index = index == 0 ? contentLayout.getChildCount() : index;
        // The Integer tag marks a view as a cell. clearAllLayoutBox and clickChildViews recognise
        // cells by it, and it is passed on as the layer.
        newChildView.setTag(markCellInfo.getLayer());
        // Disabled cells are skipped by clickChildViews, so they can't be tapped.
        newChildView.setEnabled(markCellInfo.isEditAble());
        newChildView.setLayoutParams(childLayoutParams);
        // One scale value covers both axes. Rotation and translation are applied on top of the
        // centered gravity.
        newChildView.setScaleX(markCellInfo.getDeltaScale());
        newChildView.setScaleY(markCellInfo.getDeltaScale());
        newChildView.setRotation(markCellInfo.getDeltaAngle());
        newChildView.setTranslationX(markCellInfo.getDeltaX());
        newChildView.setTranslationY(markCellInfo.getDeltaY());
        /**选中需要边框*/
        if(isSelected&&markCellInfo.isEditAble()){
            // Border shows only when the cell is both newly added as selected and editable.
            newChildView.setBackgroundResource(R.drawable.border_checked);
        }
        contentLayout.addView(newChildView, index);
    }

    /**
     * 清除编辑标记
     */
    public void clearAllLayoutBox() {
        // Acts only when checked, so repeated calls do nothing; toggle here always unchecks.
        if (mChecked) {
            toggle();
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                if (contentLayout.getChildAt(i).getTag() instanceof Integer) {
                    // Only Integer-tagged cells get the unchecked border; the handles live outside
                    // contentLayout.
                    contentLayout.getChildAt(i).setBackgroundResource(R.drawable.border_unchecked);
                }
            }
        }
    }

    /**
     * @SuppressLint("Recycle") 在布局的周围画上相关的按钮和背景边框
     */
    @SuppressLint("Recycle")
    private void initLayoutView() {
        // The ids set below let onClick tell the delete and edit handles apart.
        deleteView = new ImageView(getContext());
        editView = new ImageView(getContext());
        rotateView = new ImageView(getContext());
        scaleView = new ImageView(getContext());
        contentLayout = new FrameLayout(getContext());
        deleteView.setId(deleteViewId);//删除
        editView.setId(editViewId);//编辑
        rotateView.setId(rotateViewId);//旋转
        scaleView.setId(scaleViewId);//缩放
        // Each handle is a square of twice the radius: with radius 30 it is 60 x 60 px.
        LayoutParams deleteViewLayoutParams = new LayoutParams(2 * defaultPaddingRadius, 2 * defaultPaddingRadius);
        deleteViewLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        LayoutParams scaleViewLayoutParams = new LayoutParams(2 * defaultPaddingRadius, 2 * defaultPaddingRadius);
        scaleViewLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        LayoutParams editViewLayoutParams = new LayoutParams(2 * defaultPaddingRadius, 2 * defaultPaddingRadius);
        editViewLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        LayoutParams rotateViewLayoutParams = new LayoutParams(2 * defaultPaddingRadius, 2 * defaultPaddingRadius);
        rotateViewLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        //设置中间控件的内容布局参数
        LayoutParams contentLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        // Margins equal the radius, so with radius 30 the content starts at 30 px and each 0–60 px
        // handle is centered on a content corner.
        contentLayoutParams.setMargins(defaultPaddingRadius, defaultPaddingRadius, defaultPaddingRadius, defaultPaddingRadius);
        //将控件加入布局中
        addView(contentLayout, contentLayoutParams);
        addView(deleteView, deleteViewLayoutParams);
        addView(scaleView, scaleViewLayoutParams);
        addView(editView, editViewLayoutParams);
        addView(rotateView, rotateViewLayoutParams);
    }

    private void applyCheckState() {
        deleteView.setVisibility(mChecked ? VISIBLE : GONE);
        // The stretch handle needs both the checked state and isScale.
        scaleView.setVisibility(mChecked && isScale ? VISIBLE : GONE);
        editView.setVisibility(mChecked ? VISIBLE : GONE);
        rotateView.setVisibility(mChecked ? VISIBLE : GONE);
        contentLayout.setBackgroundResource(mChecked ? checkedLayoutBackgroundRes : defaultLayoutBackgroundRes);
    }

    private void applyResources() {
        // The edit handle shows the copy icon read from the editImageRes attribute.
        applyResourcesIdToView(editView, copyImageRes);
        applyResourcesIdToView(deleteView, deleteImageRes);
        applyResourcesIdToView(scaleView, scaleImageRes);
        applyResourcesIdToView(rotateView, rotateImageRes);
        // Only the edit and delete handles get click listeners; the other two react to raw
        // touches.
        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        scaleView.setOnTouchListener(new OnScaleXTouchListener());
        rotateView.setOnTouchListener(new OnRotateTouchListener());
        // Run last so the first visibility matches mChecked true and isScale false.
        applyCheckState();
    }

    private void applyResourcesIdToView(ImageView view, int resId) {
        if (resId != -1) {
            view.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        } else {
            view.setVisibility(GONE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the work when the state does not change.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        applyCheckState();
    }

    /**
     * Shared by onTouchEvent and the handle listeners. With one finger these hold raw screen
     * coordinates; with two they hold view-local coordinates of pointers 0 and 1.
     */
    float lastX1 = 0;
    float lastY1 = 0;
    float lastX2 = 0;
    float lastY2 = 0;
    /**
     * Pointer count of the previous event. A move whose count differs is ignored, so moving from
     * one finger to two never mixes the two coordinate spaces.
     */
    int pointNum = 0;
    /**
     * Holds the down time and the up time used for tap detection.
     */
    long[] timeClock = new long[2];

    //判断是否是单击事件,150毫秒内
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction keeps the pointer index bits, so pointer down and up events match no case and
        // only fall through to the recording step.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                timeClock[0] = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == pointNum) {
                    if (event.getPointerCount() > 1) {
                        // New scale is the current scale times the ratio of the new finger spacing
                        // to the old. For example, spacing from 100 to 120 px at scale 1.0 gives
                        // 1.2.
                        float scale = (float) (getScaleX() * getIn_Scale(lastX1, lastY1, lastX2, lastY2, event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                        // A zero previous spacing gives NaN, which is skipped. Results of 0.5 or
                        // less are rejected, so pinching never shrinks below half.
                        if (!Float.isNaN(scale) && scale > 0.5f) {
                            setScaleX(scale);
                            setScaleY(scale);
                        }
                        // The positions recorded after the switch are the next move's reference.
                        break;
                    }
                    // Raw coordinates are used because moving the view shifts its local
                    // coordinates. For example, a raw x going from 200 to 215 adds 15 to
                    // translationX.
                    setTranslationX(getTranslationX() + (event.getRawX() - lastX1));
                    setTranslationY(getTranslationY() + (event.getRawY() - lastY1));
                }
                break;
            case MotionEvent.ACTION_UP:
                timeClock[1] = System.currentTimeMillis();
                // Only the elapsed time counts, so a quick short drag still counts as a tap.
                if (timeClock[1] - timeClock[0] < 150) {
                    // While checked, a tap on a cell reports it and keeps the state. Any other tap
                    // toggles, so an unchecked layout becomes checked and fires onThisClick.
                    if (mChecked && clickChildViews(event)) {
                    } else {
                        toggle();
                    }
                }
                // Cleared so the next gesture starts without stale positions.
                lastX1 = 0;
                lastY1 = 0;
                lastX2 = 0;
                lastY2 = 0;
                pointNum = 0;
                return true;
        }
        // Every event but UP ends here and records the pointer count and positions for the next
        // move.
        pointNum = event.getPointerCount();
        if (event.getPointerCount() > 1) {
            lastX1 = event.getX(0);
            lastY1 = event.getY(0);
            lastX2 = event.getX(1);
            lastY2 = event.getY(1);
        } else {
            lastX1 = event.getRawX();
            lastY1 = event.getRawY();
            lastX2 = 0;
            lastY2 = 0;
        }
        return true;
    }

    /**
     * Returns true if the tap lands on at least one enabled cell. Every overlapping cell hit is
     * reported, not just the top one.
     */
    private boolean clickChildViews(MotionEvent motionEvent) {
        boolean click = false;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View thisView = contentLayout.getChildAt(i);
            if (thisView.getTag() instanceof Integer && thisView.isEnabled()) {
                Rect rect = new Rect();
                thisView.getHitRect(rect);
                // Event coordinates are relative to this layout and contentLayout sits one radius
                // in, so the radius is subtracted. For example, with radius 30 a tap at (130, 90)
                // is tested at (100, 60).
                if (rect.contains((int) motionEvent.getX() - defaultPaddingRadius, (int) motionEvent.getY() - defaultPaddingRadius)) {
                    // Calls back only when a callback is set and the cell is attached two levels
                    // up.
                    if (moveLayoutEditCallBack != null && thisView != null && thisView.getParent() != null && thisView.getParent().getParent() != null) {
                        moveLayoutEditCallBack.onChildClick(MoveLayout.this, thisView, (CellGroup) getTag(), (Integer) thisView.getTag());
                    }
                    click = true;
                }
            }
        }
        return click;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // The callback sees the layout while it is still unchecked.
        if (!mChecked && moveLayoutEditCallBack != null) {
            moveLayoutEditCallBack.onThisClick(this);
        }
        setChecked(!mChecked);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, clicks on the handles do nothing.
        if (moveLayoutEditCallBack != null) {
            switch (v.getId()) {
                case deleteViewId:
                    moveLayoutEditCallBack.onDelete(this);
                    break;
                case editViewId:
                    moveLayoutEditCallBack.onEdit(this, (CellGroup) getTag());
                    break;
                default:
                    toggle();
                    break;
            }
        }
    }

    /**
     * Ratio of the distance from the center (sX, sY) to the current point over the distance to the
     * previous point. For example, with center (100, 100), previous (160, 180) at 100 px and
     * current (190, 220) at 150 px, the result is 1.5.
     */
    private double getIn_Scale(float sX, float sY, float eX, float eY, float enX, float enY) {
        float x = sX - eX;
        float y = sY - eY;
        double previousLength = Math.sqrt(Math.abs((x * x + y * y)));
        float xx = sX - enX;
        float yy = sY - enY;
        double currentLength = Math.sqrt(Math.abs((xx * xx + yy * yy)));
        return currentLength / previousLength;
    }

    /**
     * Ratio of the current two-finger spacing to the previous spacing; a zero previous spacing
     * yields NaN or infinity.
     */
    private double getIn_Scale(float sX, float sY, float seX, float seY, float enX, float enY, float eeX, float eeY) {
        float x = sX - seX;
        float y = sY - seY;
        double previousLength = Math.sqrt(Math.abs((x * x + y * y)));
        float xx = enX - eeX;
        float yy = enY - eeY;
        double currentLength = Math.sqrt(Math.abs((xx * xx + yy * yy)));
        return currentLength / previousLength;
    }

    /**
     * Uses the law of cosines on the triangle of center, previous point and current point to get
     * the angle at the center in degrees; the sign comes from the checks below. For example,
     * center (100, 100), previous (90, 50) and current (110, 50) give about 22.6° with a positive
     * sign.
     */
    private float getIn_angle(float sX, float sY, float seX, float seY, float enX, float enY) {
        float chordX = seX - enX;
        float chordY = seY - enY;
        double chord = Math.sqrt(chordX * chordX + chordY * chordY);
        float toCurrentX = sX - enX;
        float toCurrentY = sY - enY;
        double toCurrent = Math.sqrt(toCurrentX * toCurrentX + toCurrentY * toCurrentY);
        float toPreviousX = seX - sX;
        float toPreviousY = seY - sY;
        double toPrevious = Math.sqrt(toPreviousX * toPreviousX + toPreviousY * toPreviousY);
        // A point lying on the center makes a side zero, so 0 is returned instead of dividing by
        // it.
        if (toCurrent * toPrevious == 0) {
            return 0;
        }
        double angle = (toCurrent * toCurrent + toPrevious * toPrevious - chord * chord) / (2 * toCurrent * toPrevious);
        // Math.acos returns NaN if rounding pushes its input outside −1..1; the rotate listener
        // skips NaN.
        angle = Math.acos(angle);
        angle = angle * 180 / Math.PI;
        // When both points are on the same side of the center but opposite sides of its other
        // axis, the crossing direction sets the sign. Clockwise on screen, with y pointing down,
        // is positive, matching View rotation.
        if (seY < sY && enY < sY) {
            if (seX < sX && enX > sX) {
                return (float) angle;
            }
            if (seX >= sX && enX <= sX) {
                return (float) -angle;
            }
        }
        if (seY > sY && enY > sY) {
            if (seX < sX && enX > sX) {
                return (float) -angle;
            }
            if (seX > sX && enX < sX) {
                return (float) angle;
            }
        }

        if (seX < sX && enX < sX) {
            if (seY < sY && enY > sY) {
                return (float) -angle;
            }
            if (seY > sY && enY < sY) {
                return (float) angle;
            }
        }
        if (seX > sX && enX > sX) {
            if (seY > sY && enY < sY) {
                return (float) -angle;
            }
            if (seY < sY && enY > sY) {
                return (float) angle;
            }
        }
        if (seX - sX == 0) {//震动幅度）太小 得到的值时Infinity 当前按0 处理
            return 0;
        }
        float xx = enX - sX;
        float yy = enY - sY;
        if (xx == 0) {
            return 0;
        }
        // Both points are in the same quadrant here. The slopes of the lines from the center are
        // compared, and in these four quadrant cases a larger previous slope makes the angle
        // negative.
        if ((seY - sY) / (seX - sX) > (enY - sY) / (enX - sX) && seX > sX && seY > sY && enX > sX && enY > sY ||
                (seY - sY) / (seX - sX) > (enY - sY) / (enX - sX) && seX > sX && seY < sY && enX > sX && enY < sY ||
                (seY - sY) / (seX - sX) > (enY - sY) / (enX - sX) && seX < sX && seY < sY && enX < sX && enY < sY ||
                (seY - sY) / (seX - sX) > (enY - sY) / (enX - sX) && seX < sX && seY > sY && enX < sX && enY > sY) {
            return (float) -angle;
        }
        return (float) angle;
    }

    /**
     * 缩放比
     */
    class OnScaleTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float scale = (float) (getScaleX() * getIn_Scale(getPivotX() + getX(), getPivotY() + getY(), lastX1, lastY1, event.getRawX(), event.getRawY()));
                    if (!Float.isNaN(scale) && scale > 0.5f) {
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastX1 = 0;
                    lastY1 = 0;
                    return true;
            }
            // DOWN and MOVE both record the raw position for the next move, in the fields shared
            // with onTouchEvent.
            lastX1 = event.getRawX();
            lastY1 = event.getRawY();
            return true;
        }
    }

    /**
     * 旋转角度 和缩放比
     */
    class OnRotateTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float rotation = getRotation() + getIn_angle(getPivotX() + getX(), getPivotY() + getY(), lastX1, lastY1, event.getRawX(), event.getRawY());
                    float scale = (float) (getScaleX() * getIn_Scale(getPivotX() + getX(), getPivotY() + getY(), lastX1, lastY1, event.getRawX(), event.getRawY()));
                    if (!Float.isNaN(rotation)) {
                        // The modulo keeps the angle within −360..360. For example, 370 becomes
                        // 10.
                        setRotation(rotation % 360f);
                    }
                    if (!Float.isNaN(scale) && scale > 0.5f) {
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastX1 = 0;
                    lastY1 = 0;
                    return true;
            }
            lastX1 = event.getRawX();
            lastY1 = event.getRawY();
            return true;
        }
    }

    /**
     * 横向拉伸
     */
    class OnScaleXTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - lastX1);
                    int dy = (int) (event.getRawY() - lastY1);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // For example, a width of 300 dragged 20 px right becomes 320.
                    params.width += dx;
                    setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    lastX1 = 0;
                    lastY1 = 0;
                    return true;
            }
            lastX1 = event.getRawX();
            lastY1 = event.getRawY();
            return true;
        }
    }
}
