// Stand-in for Android-Image-Cropper's CropImageView: shows a bitmap with a movable, resizable crop
// rectangle (free or fixed aspect); rotates; saveCroppedImageAsync crops, writes to the Uri and reports.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends View {
    private final Paint dim = new Paint();
    private final Paint border = new Paint();
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private float aspect;
    private int degrees;
    private float scale, ox, oy, lastX, lastY;
    private int corner = -1;
    private boolean moving;
    private OnSetImageUriCompleteListener uriListener;
    private OnCropImageCompleteListener cropListener;

    public enum RequestSizeOptions {
        NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
    }

    /**
     * This stub stores the listener but never calls it because it has no asynchronous Uri loading,
     * while the real view calls it when loading finishes.
     */
    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener l) {
        uriListener = l;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener l) {
        cropListener = l;
    }

    public void setImageBitmap(Bitmap bmp) {
        bitmap = bmp;
        degrees = 0;
        resetRect();
    }

    public void rotateImage(int deg) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(deg);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        degrees = ((degrees + deg) % 360 + 360) % 360;
        resetRect();
    }

    public void setRotatedDegrees(int deg) {
        rotateImage(deg - degrees);
    }

    public void resetCropRect() {
        resetCropRect(0);
    }

    /** A fixed width/height ratio for the crop window; 0 means free. */
    public void resetCropRect(float ratio) {
        aspect = ratio;
        resetRect();
    }

    public void setCropRect(Rect rect) {
        if (bitmap != null) {
            crop.set(rect);
            crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }
    }

    private void resetRect() {
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (aspect > 0) {
                w = Math.min(w, h * aspect);
                h = w / aspect;
            }
            crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        }
        invalidate();
    }

    /**
     * Cropping, scaling and writing run on the calling thread here, and only the listener call is
     * posted to the main looper, while the real view does this work in a background task.
     */
    public void saveCroppedImageAsync(final Uri saveUri, Bitmap.CompressFormat format, int quality, int reqWidth, int reqHeight, RequestSizeOptions options) {
        Exception error = null;
        try {
            Rect r = new Rect();
            crop.round(r);
            Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
            // NONE and SAMPLING both keep the crop at full size in this stub, while the real
            // library downsamples for SAMPLING.
            if (reqWidth > 0 && reqHeight > 0 && options == RequestSizeOptions.RESIZE_EXACT) {
                out = Bitmap.createScaledBitmap(out, reqWidth, reqHeight, true);
            } else if (reqWidth > 0 && reqHeight > 0 && (options == RequestSizeOptions.RESIZE_FIT || options == RequestSizeOptions.RESIZE_INSIDE)) {
                float s = Math.min(reqWidth / (float) out.getWidth(), reqHeight / (float) out.getHeight());
                if (s < 1 || options == RequestSizeOptions.RESIZE_FIT) {
                    out = Bitmap.createScaledBitmap(out, Math.round(out.getWidth() * s), Math.round(out.getHeight() * s), true);
                }
            }
            OutputStream os = "file".equals(saveUri.getScheme()) ? new FileOutputStream(saveUri.getPath())
                    : getContext().getContentResolver().openOutputStream(saveUri);
            try {
                out.compress(format, quality, os);
            } finally {
                os.close();
            }
        } catch (Exception e) {
            Log.w("CropImageView", "crop failed", e);
            error = e;
        }
        final CropResult result = new CropResult(saveUri, error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cropListener != null) {
                    cropListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    private float cx(int i) {
        return (i & 1) == 0 ? crop.left : crop.right;
    }

    private float cy(int i) {
        return i < 2 ? crop.top : crop.bottom;
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.min(hi, Math.max(lo, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || scale == 0) {
            return false;
        }
        float x = (e.getX() - ox) / scale, y = (e.getY() - oy) / scale;
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            float slop = 40 / scale;
            corner = -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - cx(i)) < slop && Math.abs(y - cy(i)) < slop) {
                    corner = i;
                }
            }
            moving = corner < 0 && crop.contains(x, y);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && corner >= 0) {
            float ax = cx(corner ^ 3), ay = cy(corner ^ 3);
            int sx = (corner & 1) == 0 ? -1 : 1, sy = corner < 2 ? -1 : 1;
            float mw = sx > 0 ? bw - ax : ax, mh = sy > 0 ? bh - ay : ay, min = Math.min(bw, bh) / 10f;
            float w = clamp(sx * (x - ax), min, mw), h = clamp(sy * (y - ay), min, mh);
            if (aspect > 0) {
                h = w / aspect;
                if (h > mh) {
                    h = mh;
                    w = h * aspect;
                }
            }
            crop.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
            invalidate();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && moving) {
            crop.offset(clamp(x - lastX, -crop.left, bw - crop.right), clamp(y - lastY, -crop.top, bh - crop.bottom));
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap == null) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        scale = Math.min(getWidth() / (float) bw, getHeight() / (float) bh);
        ox = (getWidth() - bw * scale) / 2;
        oy = (getHeight() - bh * scale) / 2;
        c.save();
        c.translate(ox, oy);
        c.scale(scale, scale);
        c.drawBitmap(bitmap, 0, 0, null);
        c.drawRect(0, 0, bw, crop.top, dim);
        c.drawRect(0, crop.bottom, bw, bh, dim);
        c.drawRect(0, crop.top, crop.left, crop.bottom, dim);
        c.drawRect(crop.right, crop.top, bw, crop.bottom, dim);
        border.setStrokeWidth(2 / scale);
        c.drawRect(crop, border);
        c.restore();
    }
}
