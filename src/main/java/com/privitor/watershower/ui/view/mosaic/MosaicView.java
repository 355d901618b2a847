/*
 * Shows a bitmap drawable scaled to fit and centred, records touch strokes, and rebuilds the
 * mosaic from those strokes on every draw. ACTION_DOWN starts a MosaicModel carrying the current
 * brush width and block size, and ACTION_MOVE appends points to it. onDraw maps each stroke
 * through the fit rectangle with MosaicProcessor.makeMosaicByStep. Undo and redo move the newest
 * stroke between mPaths and mRemovePaths.
 */
package com.privitor.watershower.ui.view.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class MosaicView extends ImageView {
    /**
     * Stroke that ACTION_MOVE extends. It is set only by ACTION_DOWN, so a move must follow a
     * down.
     */
    private MosaicModel mLastPath;
    /**
     * mPaths is drawn in order; mRemovePaths holds undone strokes, newest last, for redo.
     */
    private ArrayList<MosaicModel> mPaths, mRemovePaths;
    private float lastX, lastY;
    /**
     * blockSize is the block side in bitmap pixels and also the touch threshold in view pixels;
     * blockWidth is the brush side in bitmap pixels.
     */
    private int blockSize, blockWidth;

    /**
     * Reloaded from the drawable at the start of each onDraw, then replaced by each processed
     * result, so getBitmapResult returns the last mosaic drawn.
     */
    private Bitmap bitmap;

    public MosaicView(Context context) {
        super(context);
        init();
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaths = new ArrayList<>();
        mRemovePaths = new ArrayList<>();
        blockSize = 30;
        blockWidth = 200;
    }

    public int getBlockWidth() {
        return blockWidth;
    }

    public void setBlockWidth(int blockWidth) {
        // The argument is a count of blocks: blockSize becomes a fortieth of the bitmap width, so
        // a 1200-pixel bitmap gives blockSize 30, and an argument of 5 stores 150. The drawable
        // must be a BitmapDrawable.
        Drawable drawable = getDrawable();
        // 比例块
        if (drawable != null) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
            blockSize = bitmap.getWidth() / 40;
        }
        this.blockWidth = blockWidth * blockSize;
    }

    public void clear() {
        mPaths.clear();
        mRemovePaths.clear();
        invalidate();
    }

    public Bitmap getBitmapResult() {
        return bitmap;
    }

    public void undo() {
        int length = mPaths.size();
        if (length > 0) {
            mRemovePaths.add(mPaths.get(length - 1));
            mPaths.remove(length - 1);
            invalidate();
        }
    }

    // 重做
    public void redo() {
        int length = mRemovePaths.size();
        if (length > 0) {
            mPaths.add(mRemovePaths.get(length - 1));
            mRemovePaths.remove(length - 1);
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Processing restarts from the drawable's bitmap on every draw, so every stroke in mPaths
        // is applied again each time.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
            Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            double ratio;
            int left = 0;
            int top = 0;
            int width = getWidth();
            int height = getHeight();

            double scaleX = (double) width / (double) bitmapRect.width();
            double scaleY = (double) height / (double) bitmapRect.height();

            // A 1000×800 view and a 500×500 bitmap give scaleX 2 and scaleY 1.6, so ratio 1.6,
            // width 800 and left 100: the bitmap fills the height and is centred horizontally.
            if (scaleX > scaleY) {
                ratio = scaleY;
                width = (int) (bitmapRect.width() * scaleY);
                left = (getWidth() - width) / 2;
            } else {
                ratio = scaleX;
                height = (int) (bitmapRect.height() * scaleX);
                top = (getHeight() - height) / 2;
            }

            Rect rect = new Rect(left, top, getWidth() - left, getHeight() - top);

            // 绘制可能会比较慢,,,
            if (!mPaths.isEmpty()) {
                for (MosaicModel path : mPaths) {
                    // Each stroke is applied to the previous result, using its own recorded block
                    // size and width.
                    bitmap = MosaicProcessor.makeMosaicByStep(bitmap, path.getPath(),
                            rect, ratio, path.getSize(), path.getWidth());
                }
            }
            canvas.drawBitmap(bitmap, bitmapRect, rect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();

                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);

                // A point is recorded only after moving more than blockSize view pixels on either
                // axis from the last recorded point.
                if (dx > blockSize || dy > blockSize) {
                    mLastPath.getPath().add(new Point(x, y));
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();

                mLastPath = new MosaicModel(blockWidth, blockSize);
                mLastPath.getPath().add(new Point(x, y));
                // mRemovePaths is left untouched, so redo can still restore strokes undone before
                // this one.
                mPaths.add(mLastPath);
                invalidate();
                lastX = x;
                lastY = y;
                break;
        }
        // Returning true for ACTION_DOWN keeps the following MOVE events coming to this view.
        return true;
    }


    /**
     * Per-stroke record: width is passed to the processor as mosaicWidth and size as blockSize.
     * getPath returns the live list that onTouchEvent appends to.
     */
    public class MosaicModel {
        private int width;
        private List<Point> path = new ArrayList<>();
        private int size;

        public MosaicModel(int width, int size) {
            this.width = width;
            this.size = size;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public List<Point> getPath() {
            return path;
        }

        public void setPath(List<Point> path) {
            this.path = path;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
