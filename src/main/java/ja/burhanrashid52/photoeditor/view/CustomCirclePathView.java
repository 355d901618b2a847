/*
 * Draws a bitmap and text that curves around the view's centre. onDraw never calls the TextView's
 * own drawing. Instead it copies the view's text size, typeface and colour into a private Paint,
 * draws the bitmap scaled into a centred widthBit × heightBit box, and then draws each character
 * on its own. Each character is rotated about the centre so the string fans out along an arc whose
 * top sits at (height − widthText) / 2. The public size fields must be set by the caller, and
 * setCircleBitmap swaps the image and triggers a redraw.
 */
package ja.burhanrashid52.photoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomCirclePathView extends TextView{

    private Paint paint;
    private Bitmap bitmap;
    public float widthBit;
    public float heightBit;
    public float widthText;
    public float heightText;

    public CustomCirclePathView(Context context) {
        super(context);
        initPaint();
    }

    public CustomCirclePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomCirclePathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[] { 20, 10 }, 1));
    }

    public void setCircleBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        /* 重画 */
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // These paint settings are reapplied on every draw so later changes to the view's text
        // style show up.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getTextSize());
        paint.setTypeface(getTypeface());
        paint.setColor(getCurrentTextColor());
        paint.setStyle(Paint.Style.FILL);
        /* 画图片 */
        RectF rectF = new RectF(((getWidth() - widthBit) / 2), (getHeight() -heightBit) / 2, getWidth() / 2 + widthBit / 2, getHeight() / 2 + heightBit / 2);
        if (bitmap != null) {
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, rectF, null);
        }
        /* 需要旋转的部分 */
        String text = TextUtils.isEmpty(getText().toString()) && getHint() != null ? getHint().toString() : getText().toString();
        // text.length() cancels out, leaving fontSpacing × 360 / (π × (widthText − textSize))
        // degrees. That is one font spacing of arc length on a circle of radius (widthText −
        // textSize) / 2. For spacing 30, widthText 200 and textSize 20, this gives about 19.1° per
        // character.
        double angle = (double) (text.length() * paint.getFontSpacing() * widthText / (widthText - getTextSize())) / widthText * 360 / Math.PI / text.length();
        // Empty text (with no hint) skips drawing, so the angle computed from a zero length is
        // never used.
        if (!TextUtils.isEmpty(text)) {
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                canvas.save();
                /* 绕着这个点旋转 */
                canvas.rotate((float) angle * (i - (chars.length - 1) / 2f), getWidth() / 2, getHeight() / 2);
                canvas.drawText("" + chars[i], getWidth() / 2, (getHeight() - widthText) / 2 + getTextSize(), paint);
                canvas.restore();
            }
        }
    }
}
