/*
 * Decodes, scales, crops, composites and saves Android bitmaps. Each of the two save entry points
 * hands a runnable to xUtils' task runner. The runnable takes or decodes a base image, overlays a
 * watermark bitmap with mergeBitmap, writes a JPEG through saveBitmapAsFile, may broadcast a media
 * scan, and reports through OnSaveListener. mergeBitmap relies on getFitCenterRect to letterbox
 * both layers into a canvas the size of the watermark, and on cropBitmap to cut away the base
 * image's padding. The file decoders share initOptions, and the max-size variants read only the
 * bounds first so calculateInSampleSize can pick a sampling factor.
 */
package com.privitor.watershower.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class BitmapUtil {
    /**
     * Used only by bitmap2Bytes; the other log calls pass no tag.
     */
    private static final String LOG_TAG = BitmapUtil.class.getName();

    /**
     * Callbacks are invoked from inside the runnable given to x.task().run, not directly from the
     * calling method, except for the early argument checks.
     */
    public interface OnSaveListener{
        void onSuccess(@NonNull ArrayList<String> imagesPaths);
        void onFailure(@NonNull Exception e);
    }

    /**
     * Overlays one watermark on every image path and writes each result to fileDir. Failures are
     * per image: onFailure fires once for each image that fails, and the loop goes on. onSuccess
     * fires once, after the loop, only if at least one file was written, so one call can produce
     * both callbacks. The watermark is recycled at the end, so the caller must not use it
     * afterwards.
     */
    public static void saveAllBitmap(@NonNull final List<String> images, final Bitmap bitmap, @NonNull final File fileDir, @NonNull final OnSaveListener listener) {
        if (bitmap == null || bitmap.isRecycled()) {
            listener.onFailure(new Exception("水印层获取的bitmap为空"));
            return;
        }
        final ArrayList<String> imageOuts = new ArrayList<>();
        // The output canvas takes the watermark's size, not the base image's.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // The timestamp is taken once, so all outputs of one call share a prefix and differ only
        // by index, e.g. IMG_<ms>_0.jpg and IMG_<ms>_1.jpg.
        final String filePreName = "IMG_" + System.currentTimeMillis();
        x.task().run(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i<images.size(); i++){
                    Bitmap imgBmp = null;
                    Bitmap mergeBmp = null;

                    try {
                        //获取图片底层
                        imgBmp = BitmapUtil.getBitmapFromFile(images.get(i));
                        //加上水印层
                        mergeBmp = BitmapUtil.mergeBitmap(width, height, imgBmp, bitmap);
                        String filePath = fileDir.getAbsolutePath()+File.separator+filePreName+"_"+i+".jpg";
                        File file = BitmapUtil.saveBitmapAsFile(mergeBmp, filePath);

                        // saveBitmapAsFile swallows write errors and still returns the File, so
                        // a missing file is reported as this image's failure.
                        if (!file.exists()) {
                            throw new IOException(filePath);
                        }
                        x.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));

                        imageOuts.add(filePath);
                        mergeBmp.recycle();
                        imgBmp.recycle();
                    }catch (Exception e){
                        // The index i in the message is zero-based, matching the file suffix.
                        listener.onFailure(new Exception("第"+i+"张图片保存出错"));
                        if (imgBmp != null && !imgBmp.isRecycled()) {
                            imgBmp.recycle();
                        }
                        if (mergeBmp != null && !mergeBmp.isRecycled()) {
                            mergeBmp.recycle();
                        }
                    }
                }
                // Recycled only after every image has used it.
                bitmap.recycle();
                if (imageOuts.size() > 0) {
                    listener.onSuccess(imageOuts);
                }
            }
        });
    }

    /**
     * 在新线程中保存拍摄的照片
     */
    public static void mergeBitmapAsFile(@NonNull final Bitmap bg, @NonNull final Bitmap bitmap, final File outputFile, @NonNull final boolean isDisplay, @NonNull final OnSaveListener listener) {
        // bg and bitmap are recycled on both success and failure, so the caller gives up both.
        if (bg == null || bg.isRecycled()) {
            listener.onFailure(new Exception("拍照失败！"));
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            listener.onFailure(new Exception("保存失败，水印层内容获取失败！"));
            return;
        }
        if (outputFile == null) {
            listener.onFailure(new Exception("保存路径为空！"));
            return;
        }
        final ArrayList<String> imageOuts = new ArrayList<>();
        // As in saveAllBitmap, the canvas size comes from the watermark; bg is fit into it and
        // then cropped.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        x.task().run(new Runnable() {
            @Override
            public void run() {
                Bitmap mergeBmp  = null;
                try {
                    mergeBmp = BitmapUtil.mergeBitmap(width, height, bg, bitmap);
                    BitmapUtil.saveBitmapAsFile(mergeBmp, outputFile.getAbsolutePath());
                    if (!outputFile.exists()) {
                        throw new IOException(outputFile.getAbsolutePath());
                    }
                    // The scanner is told only when isDisplay is set; the file was written, as
                    // checked above.
                    if (isDisplay) {
                        x.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outputFile.getAbsolutePath())));
                    }
                    imageOuts.add(outputFile.getAbsolutePath());
                    // Recycled only after the write and the exists check succeed; the catch
                    // recycles the two inputs on the failing path.
                    bitmap.recycle();
                    bg.recycle();
                    mergeBmp.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (bg != null && !bg.isRecycled()) {
                        bg.recycle();
                    }
                    // imageOuts is non-empty here only if the exception came after the path was
                    // added, i.e. from a recycle call; then the code falls through and still
                    // reports success.
                    if (imageOuts.isEmpty()) {
                        listener.onFailure(new Exception("图片保存出错"));
                        return;
                    }
                }
                listener.onSuccess(imageOuts);
            }
        });
    }

    /**
     * @param bg 底层
     * @param fg 水印层， 前景
     * @return Bitmap
     */
    private static Bitmap mergeBitmap(int width, int height, Bitmap bg, Bitmap fg) {
        // RGB_565 has no alpha, so the letterbox area starts black and is removed by the crop at
        // the end.
        Bitmap bmp = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        Rect bounds = new Rect(0,0,bg.getWidth(),bg.getHeight());
        // The base image's fitted size is kept so the crop can cut the canvas back to the area the
        // photo covers.
        Rect des = getFitCenterRect(bounds, width, height) ;
        int fitWidth = des.width();
        int fitHeight = des.height();
        canvas.drawBitmap(bg, bounds, des, null);
        bounds = new Rect(0,0,fg.getWidth(),fg.getHeight());
        des = getFitCenterRect(bounds, width, height) ;
        // With the canvas sized to fg, the fit rectangle for fg spans the canvas up to integer
        // rounding.
        canvas.drawBitmap(fg, bounds, des, null);
        // Example: fg 1000x2000, bg 3000x4000. bg fits as (0,333,1000,1667), 1000x1334, and the
        // crop keeps the centred 1000x1334 band. The uncropped canvas is recycled; the caller owns
        // the returned bitmap.
        Bitmap crop = cropBitmap(bmp, fitWidth, fitHeight);
        bmp.recycle();
        return crop;
    }

    private static Rect getFitCenterRect(Rect srcRect, int canvasWidth, int canvasHeight) {
        Rect adjustedRect;
        int xPadding = 0;
        int yPadding = 0;
        // Aspect ratios are compared as height over width for both source and canvas.
        double heightRate = (double) srcRect.height()/srcRect.width();
        double clipRate = (double)canvasHeight/canvasWidth;
        /**
         * If image ratio stands higher than ratio of view, X padding will be applied,
         * otherwise Y padding will be applied
         */
        if( heightRate > clipRate){
            xPadding = canvasWidth - (int)(canvasHeight/heightRate);
            xPadding = xPadding/2;
        }else{
            yPadding = canvasHeight - (int)(canvasWidth*heightRate);
            yPadding = yPadding/2;
        }
        // Padding is split evenly; with an odd remainder the integer halving leaves the rectangle
        // one pixel larger than the exact fit.
        adjustedRect = new Rect(xPadding, yPadding, canvasWidth - xPadding, canvasHeight - yPadding);
        return adjustedRect;
    }

    /**
     * Centre crop. It returns null when the requested size exceeds the bitmap in either dimension.
     * The size is recomputed as w - 2x, so an odd difference keeps one extra pixel: w 1001 and
     * width 1000 give x 0 and keep all 1001 columns.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        if (width <= w && height <= h) {
            int x = (w - width) / 2;
            int y = (h - height) / 2;
            return Bitmap.createBitmap(bitmap, x, y, w - 2 * x, h - 2 * y);
        }
        return null;
    }
    /**
     * Produces a centred crop whose height over width approximates xRatio / yRatio. Example:
     * 1000x2000 with 4 and 3 gives a wanted ratio of 1.333, less than 2, so width stays 1000,
     * height becomes 1333, and the centre crop keeps 1000x1334. One side always keeps the full
     * size, so the inner call never returns null for a positive ratio.
     */
    public static Bitmap cropBitmap(int xRatio, int yRatio, Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        double ratio = (double) h / w;
        double wantRatio = (double) xRatio / yRatio;
        int width;
        int height;
        if (ratio > wantRatio) {
            width = w;
            height = (int) (width * wantRatio);
        } else {
            height = h;
            width = (int) (h / wantRatio);
        }
        return cropBitmap(bitmap, width, height);
    }


    @SuppressLint("MissingPermission")
    public static Bitmap getBitmapFromFile(String fileName){
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(fileName, initOptions());
    }

    @SuppressLint("MissingPermission")
    public static Bitmap getBitmapFromFile(File file){
        if (!file.exists()){
            return null;
        }
        return getBitmapFromFile(file.getAbsolutePath());
    }

    @SuppressLint("MissingPermission")
    public static Bitmap getBitmapFromFile(Uri imageUri, Context context){
        InputStream input;
        Bitmap bitmap = null;
        try {
            input = context.getContentResolver().openInputStream(imageUri);
            // Returns null on any exception from opening or decoding; the stream is closed only on
            // the normal path.
            bitmap = BitmapFactory.decodeStream(input,null,initOptions());
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
        return bitmap;
    }
    @SuppressLint("MissingPermission")
    public static Bitmap getBitmapFromFileInMaxSize(File file, int maxWidth, int maxHeight) {
        return getBitmapFromFileInMaxSize(file.getAbsolutePath(), maxWidth, maxHeight);
    }

    @SuppressLint("MissingPermission")
    public static Bitmap getBitmapFromFileInMaxSize(String fileName, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只解码尺寸信息
        // Only outWidth and outHeight are filled here; no pixels are allocated and the return
        // value is null.
        BitmapFactory.decodeFile(fileName, options);
        // Calculate inSampleSize
        int inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        // Fresh options are needed because the bounds pass set inJustDecodeBounds, which would
        // make the second decode return no bitmap.
        options = initOptions();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(fileName, options);
    }

    @SuppressLint("MissingPermission")
    public static Bitmap getBitmapFromFileInMaxSize(Uri imageUri, Context context, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只解码尺寸信息
        Bitmap bitmap = null;
        try {
            InputStream input = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            // Calculate inSampleSize
            int inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            options = initOptions();
            options.inSampleSize = inSampleSize;
            // 尺寸解码已读完流，需重新打开
            input = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
        return bitmap;
    }

    /**
     * Uses BitmapFactory's default options rather than initOptions. It returns null if the asset
     * cannot be opened.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager asset = context.getAssets();
        InputStream input;
        Bitmap bitmap = null;
        try {
            input = asset.open(filePath);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
        return bitmap;
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = null;
        byte[] result = null;
        try {
            output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            result = output.toByteArray();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
        return result;
    }

    /**
     * A rounded rectangle is drawn as an opaque mask, then SRC_IN keeps source pixels only where
     * the mask is, leaving the corners transparent. ARGB_8888 is needed for that transparency. The
     * input bitmap is neither changed nor recycled.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int round) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = round;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 4000x3000 image with limits 1000x1000 gives ratios of 3 and 4, and the
        // smaller one, 3, is used. Taking the smaller ratio keeps the decoded image at least about
        // the requested size instead of below it.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Clamps results below 1, e.g. a ratio that rounds to 0 when the image is less than half
        // the limit in one dimension.
        return inSampleSize >= 1 ? inSampleSize : 1;
    }

    private static BitmapFactory.Options initOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inScaled = true;
        options.inPreferQualityOverSpeed = false;
        // A 12 KB scratch buffer for decoding, allocated anew for each call.
        options.inTempStorage = new byte[12 * 1024];

        return options;
    }

    @SuppressLint("MissingPermission")
    public static File saveBitmapAsFile(Bitmap bmp, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    LogUtil.e(e.toString());
                }
            }
        }
        return file;
    }

    @SuppressLint("MissingPermission")
    public static File saveBitmapAsFile(String fileSrc, String filepath, int maxWidth, int maxHeight) {
        // Downsampled to fit the limits before re-encoding, and recycled at the end. It may be
        // null if the source cannot be decoded; then compress throws, and the exception is caught
        // and logged.
        Bitmap src = getBitmapFromFileInMaxSize(fileSrc, maxWidth, maxHeight);

        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            // The output format is the one FileUtils chooses for the source path, not always JPEG.
            src.compress(FileUtils.getFileCompressFormat(fileSrc), 100, output);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    LogUtil.e(e.toString());
                }
            }
        }
        if (src != null) {
            src.recycle();
        }
        return file;
    }

    @SuppressLint("MissingPermission")
    public static void displayToGallery(Context context, File file) {
        // Does nothing for a null or missing file, so no scan is broadcast for an absent path.
        if (file == null || !file.exists()) {
            return ;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * Unlike getBytesFromBitmap, this catches only OutOfMemoryError and returns null in that case;
     * the stream is never closed.
     */
    public static byte[] bitmap2Bytes(Bitmap src) {
        if (src == null) {
            return null;
        }
        byte[] data = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            src.compress(Bitmap.CompressFormat.PNG, 100, os);
            data = os.toByteArray();
        } catch (OutOfMemoryError e) {
            LogUtil.w(LOG_TAG, e);
        }
        return data;
    }
}
