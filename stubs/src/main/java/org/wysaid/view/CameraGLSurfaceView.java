// Stand-in for CGE's camera preview: a plain View; a shot is a frame of the requested size, read from the
// image file named by the system property wysaid.camera.image, else a solid colour. Filters are kept, not rendered.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends View {
    private static final int COLOR = Color.rgb(0x60, 0x80, 0xa0);
    private int recordWidth, recordHeight, pictureWidth, pictureHeight;
    private boolean front, previewing;
    private String flashMode = "off";
    private String filterConfig;

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void presetCameraForward(boolean isFront) {
        front = isFront;
    }

    public void presetRecordingSize(int w, int h) {
        recordWidth = w;
        recordHeight = h;
    }

    public void setPictureSize(int w, int h, boolean isBigger) {
        pictureWidth = w;
        pictureHeight = h;
    }

    /**
     * This stub ignores the flag, while the real view changes how the preview fills the view.
     */
    public void setFitFullView(boolean fit) {
    }

    public void switchCamera() {
        front = !front;
    }

    /**
     * This stub always reports success, while the real view returns false when the camera lacks
     * the mode.
     */
    public boolean setFlashLightMode(String mode) {
        flashMode = mode;
        return true;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void resumePreview() {
        CameraInstance.getInstance().open();
        previewing = true;
        invalidate();
    }

    public void stopPreview() {
        previewing = false;
        invalidate();
    }

    public void takeShot(TakePictureCallback callback) {
        callback.takePictureOK(frame(recordWidth, recordHeight));
    }

    /**
     * The config, intensity and mirror arguments are ignored, so the picture is neither filtered
     * nor mirrored, unlike in the real view.
     */
    public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutter, String config, float intensity, boolean isFrontMirror) {
        if (shutter != null) {
            shutter.onShutter();
        }
        callback.takePictureOK(frame(pictureWidth, pictureHeight));
    }

    private Bitmap frame(int w, int h) {
        if (w <= 0 || h <= 0) {
            w = getWidth() > 0 ? getWidth() : 640;
            h = getHeight() > 0 ? getHeight() : 480;
        }
        String file = System.getProperty("wysaid.camera.image");
        Bitmap src = file == null ? null : BitmapFactory.decodeFile(file);
        if (src != null) {
            return Bitmap.createScaledBitmap(src, w, h, true);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(COLOR);
        return bmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(previewing ? COLOR : Color.BLACK);
    }
}
