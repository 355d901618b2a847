/*
 * Pixelates a bitmap by copying it into an int array, overwriting square blocks with the colour of
 * each block's centre pixel, and building a new bitmap from the array. Three methods follow touch
 * paths given in view coordinates. Each pair of consecutive points is mapped into bitmap pixels
 * through the display rectangle and scale ratio, and a square brush of blocks is stamped along
 * that segment. A fourth method pixelates a whole rectangle. Every public method rejects a null,
 * empty or recycled bitmap, raises blockSize to at least min_mosaic_block_size, and only reads the
 * input bitmap. The two dimBlock helpers do the per-block work in 1-based coordinates: one samples
 * and writes the same array, the other samples an untouched copy.
 */
package com.privitor.watershower.ui.view.mosaic;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class MosaicProcessor {

    /**
     * Floor for blockSize in every public method. A smaller value, including zero or a negative
     * one, is replaced by 4, which also keeps the later divisions by blockSize from dividing by
     * zero.
     */
    public static final int min_mosaic_block_size = 4;

    /**
     * Not instantiable; all members are static.
     */
    private MosaicProcessor() {

    }

    /**
     * 将bitmap处理为马赛克图片
     *
     * @param originalBitmap 原始图片
     * @param path           手势的整体路径
     * @param bitmapRect     bitmap的位置信息
     * @param ratio          按一定比例的压缩
     * @param blockSize      马赛克的细粒度
     */
    public static Bitmap makeMosaicByStep(Bitmap originalBitmap, List<Point> path,
                                          Rect bitmapRect, double ratio, int blockSize, int mosaicWidth) throws OutOfMemoryError {
        // A null, zero-sized or recycled bitmap throws a RuntimeException before any array is
        // allocated. The declared OutOfMemoryError can come from the full-size pixel array or from
        // creating the result bitmap.
        if (originalBitmap == null || originalBitmap.getWidth() == 0 || originalBitmap.getHeight() == 0 || originalBitmap.isRecycled()) {
            throw new RuntimeException("bad bitmap to add mosaic");
        }

        blockSize = blockSize < min_mosaic_block_size ? min_mosaic_block_size : blockSize;

        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        // Row-major copy, so pixel (x, y) sits at index y * imageWidth + x. All stamping edits
        // this array, so the input bitmap is only read.
        int[] pixels = new int[imageWidth * imageHeight];
        originalBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        // Blocks per side of the square brush, rounded up so the brush is never narrower than
        // mosaicWidth: mosaicWidth 200 and blockSize 30 give ceil(6.67) = 7 blocks, a 210-pixel
        // square. A mosaicWidth below 1 gives at most 0 blocks, and nothing is stamped.
        int blockX = (int) Math.ceil(mosaicWidth / (float) blockSize);
        int blockY = (int) Math.ceil(mosaicWidth / (float) blockSize);

        // Each iteration handles the segment from point pathIndex to the next one. A path with
        // fewer than two points has no segment, so the result is an unchanged copy.
        for (int pathIndex = 0; pathIndex < path.size() - 1; pathIndex++) {

            Point firstPoint = path.get(pathIndex);
            Point lastPoint = path.get(pathIndex + 1);

            // 去掉超出图片范围的操作轨迹
            if (beyondScope(firstPoint, bitmapRect) && beyondScope(lastPoint, bitmapRect)) {
                // A segment is dropped only when both ends lie outside the display rectangle. With
                // one end inside, the outside end maps to coordinates below 1 or past the image,
                // which dimBlock rejects or clips.
                continue;
            }

            // 计算路径坐标点对应到原图的坐标
            double firstX = (firstPoint.x - bitmapRect.left) / ratio;
            // Here ratio is display pixels per bitmap pixel, so with bitmapRect left 100, top 0
            // and ratio 1.6, a touch at (500, 400) maps to bitmap pixel (250, 250).
            double firstY = (firstPoint.y - bitmapRect.top) / ratio;
            double lastX = (lastPoint.x - bitmapRect.left) / ratio;
            double lastY = (lastPoint.y - bitmapRect.top) / ratio;

            // The signed offsets keep the direction used for stepping; their absolute values below
            // only size the segment.
            double distanceX = lastX - firstX;
            double distanceY = lastY - firstY;

            double absDistanceX = Math.abs(distanceX);
            double absDistanceY = Math.abs(distanceY);

            // Whole blocks spanned on each axis. These counts only choose the branch: one block or
            // more on either axis walks the segment, otherwise a single brush square is stamped.
            // With blockSize 30, a move of (20, 45) gives a row count of 1 and so walks.
            int verticalRow = (int) (absDistanceY / blockSize);
            int horizontalColumn = (int) (absDistanceX / blockSize);

            if (verticalRow != 0 || horizontalColumn != 0) {
                // 算两点间的距离
                double distanceLength = Math.sqrt(absDistanceX * absDistanceX + absDistanceY * absDistanceY);
                // At least one axis spans blockSize here, so distanceLength is at least blockSize
                // and stepCount is at least 1. Length 100 and blockSize 10 give (int) 14.14 = 14
                // steps, each 10 units along the segment from the first point.
                int stepCount = (int) (Math.sqrt(2) * distanceLength / blockSize);

                for (int step = 0; step < stepCount; step++) {
                    for (int row = 0; row < blockY; row++) {
                        for (int column = 0; column < blockX; column++) {
                            // Brush origin in dimBlock's 1-based coordinates: half of mosaicWidth
                            // back from the point, plus 1. With firstX 250, mosaicWidth 200 and
                            // blockSize 30, columns 0 to 6 start at x 151, 181, ... 331.
                            int tempX = (int) firstX + column * blockSize - mosaicWidth / 2 + 1;
                            int tempY = (int) firstY + row * blockSize - mosaicWidth / 2 + 1;
                            // Blocks sample and write the same array, so where stamps overlap, a
                            // block can pick up a colour already set by an earlier block.
                            dimBlock(pixels, tempX, tempY, blockSize, imageWidth, imageHeight);
                        }
                    }
                    // Moves one blockSize along the unit direction. distanceLength is positive in
                    // this branch, so there is no division by zero.
                    firstX += (blockSize * distanceX) / distanceLength;
                    firstY += (blockSize * distanceY) / distanceLength;
                }
            } else {
                // Reached only when both counts are 0. For any mosaicWidth of 1 or more, these
                // maxima equal blockY and blockX, so exactly one brush square is stamped around
                // the first point; a repeated point lands here.
                verticalRow = verticalRow > blockY ? verticalRow : blockY;
                horizontalColumn = horizontalColumn > blockX ? horizontalColumn : blockX;
                for (int row = 0; row < verticalRow; row++) {
                    for (int column = 0; column < horizontalColumn; column++) {
                        int tempX = (int) firstX + column * blockSize - mosaicWidth / 2 + 1;
                        int tempY = (int) firstY + row * blockSize - mosaicWidth / 2 + 1;
                        dimBlock(pixels, tempX, tempY, blockSize, imageWidth, imageHeight);
                    }
                }
                blockY = verticalRow;
                blockX = horizontalColumn;
            }
        }
        // RGB_565 has no alpha channel, so the result is opaque, with colours reduced to 16 bits
        // per pixel.
        return Bitmap.createBitmap(pixels, imageWidth, imageHeight, Bitmap.Config.RGB_565);
    }


    /**
     * 将bitmap处理为马赛克图片
     *
     * @param originalBitmap 原始图片
     * @param pathList       手势的整体路径
     * @param bitmapRect     bitmap的位置信息
     * @param ratio          按一定比例的压缩
     * @param blockSize      马赛克的细粒度
     */
    public static Bitmap makeMosaic(Bitmap originalBitmap, List<List<Point>> pathList,
                                    Rect bitmapRect, double ratio, int blockSize, int mosaicWidth) throws OutOfMemoryError {
        if (originalBitmap == null || originalBitmap.getWidth() == 0 || originalBitmap.getHeight() == 0 || originalBitmap.isRecycled()) {
            throw new RuntimeException("bad bitmap to add mosaic");
        }

        blockSize = blockSize < min_mosaic_block_size ? min_mosaic_block_size : blockSize;

        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        int[] pixels = new int[imageWidth * imageHeight];
        originalBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        int blockX = (int) Math.ceil(mosaicWidth / (float) blockSize);
        int blockY = (int) Math.ceil(mosaicWidth / (float) blockSize);

        // Same per-segment stamping as makeMosaicByStep, applied to each path in order on one
        // shared array. Later strokes therefore sample colours left by earlier ones, and the brush
        // size in blocks is shared by all paths.
        for (List<Point> path : pathList) {

            // Empty and single-point paths contribute no segment.
            for (int pathIndex = 0; pathIndex < path.size() - 1; pathIndex++) {

                Point firstPoint = path.get(pathIndex);
                Point lastPoint = path.get(pathIndex + 1);

                // 去掉超出图片范围的操作轨迹
                if (beyondScope(firstPoint, bitmapRect) && beyondScope(lastPoint, bitmapRect)) {
                    continue;
                }

                // 计算路径坐标点对应到原图的坐标
                double firstX = (firstPoint.x - bitmapRect.left) / ratio;
                double firstY = (firstPoint.y - bitmapRect.top) / ratio;
                double lastX = (lastPoint.x - bitmapRect.left) / ratio;
                double lastY = (lastPoint.y - bitmapRect.top) / ratio;

                double distanceX = lastX - firstX;
                double distanceY = lastY - firstY;

                double absDistanceX = Math.abs(distanceX);
                double absDistanceY = Math.abs(distanceY);

                int verticalRow = (int) (absDistanceY / blockSize);
                int horizontalColumn = (int) (absDistanceX / blockSize);

                if (verticalRow != 0 || horizontalColumn != 0) {
                    // 算两点间的距离
                    double distanceLength = Math.sqrt(absDistanceX * absDistanceX + absDistanceY * absDistanceY);
                    int stepCount = (int) (Math.sqrt(2) * distanceLength / blockSize);

                    for (int step = 0; step < stepCount; step++) {
                        for (int row = 0; row < blockY; row++) {
                            for (int column = 0; column < blockX; column++) {
                                int tempX = (int) firstX + column * blockSize - mosaicWidth / 2 + 1;
                                int tempY = (int) firstY + row * blockSize - mosaicWidth / 2 + 1;
                                dimBlock(pixels, tempX, tempY, blockSize, imageWidth, imageHeight);
                            }
                        }
                        firstX += (blockSize * distanceX) / distanceLength;
                        firstY += (blockSize * distanceY) / distanceLength;
                    }
                } else {
                    verticalRow = verticalRow > blockY ? verticalRow : blockY;
                    horizontalColumn = horizontalColumn > blockX ? horizontalColumn : blockX;
                    for (int row = 0; row < verticalRow; row++) {
                        for (int column = 0; column < horizontalColumn; column++) {
                            int tempX = (int) firstX + column * blockSize - mosaicWidth / 2 + 1;
                            int tempY = (int) firstY + row * blockSize - mosaicWidth / 2 + 1;
                            dimBlock(pixels, tempX, tempY, blockSize, imageWidth, imageHeight);
                        }
                    }
                    blockY = verticalRow;
                    blockX = horizontalColumn;
                }


            }
        }

        // Opaque RGB_565 result, as in makeMosaicByStep.
        return Bitmap.createBitmap(pixels, imageWidth, imageHeight, Bitmap.Config.RGB_565);
    }

    /**
     * Outside test in view coordinates. Right and bottom are inclusive, so a point exactly on
     * scope.right counts as inside, unlike Rect.contains, which excludes them.
     */
    private static boolean beyondScope(Point point, Rect scope) {
        return point.x < scope.left || point.x > scope.right || point.y < scope.top || point.y > scope.bottom;
    }


    /**
     * 生成只有mosaic和透明背景的图片
     */
    public static Bitmap makeOnlyMosaic(Bitmap originalBitmap, List<List<Point>> pathList,
                                        Rect bitmapRect, double ratio, int blockSize, int mosaicWidth) throws OutOfMemoryError {
        if (originalBitmap == null || originalBitmap.getWidth() == 0 || originalBitmap.getHeight() == 0 || originalBitmap.isRecycled()) {
            throw new RuntimeException("bad bitmap to add mosaic");
        }

        blockSize = blockSize < min_mosaic_block_size ? min_mosaic_block_size : blockSize;

        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        // Zero-filled target: any pixel that no block touches stays 0, which is fully transparent
        // in ARGB_8888.
        int[] pixels = new int[imageWidth * imageHeight];

        // Colours are read only from this copy, so overlapping blocks always sample the
        // unmosaicked image, never their own earlier stamps.
        int[] originalPixels = new int[imageWidth * imageHeight];
        originalBitmap.getPixels(originalPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        int blockX = (int) Math.ceil(mosaicWidth / (float) blockSize);
        int blockY = (int) Math.ceil(mosaicWidth / (float) blockSize);

        for (List<Point> path : pathList) {
            for (int pathIndex = 0; pathIndex < path.size() - 1; pathIndex++) {

                Point firstPoint = path.get(pathIndex);
                Point lastPoint = path.get(pathIndex + 1);

                if (beyondScope(firstPoint, bitmapRect) && beyondScope(lastPoint, bitmapRect)) {
                    continue;
                }

                double firstX = (firstPoint.x - bitmapRect.left) / ratio;
                double firstY = (firstPoint.y - bitmapRect.top) / ratio;
                double lastX = (lastPoint.x - bitmapRect.left) / ratio;
                double lastY = (lastPoint.y - bitmapRect.top) / ratio;


                double distanceX = lastX - firstX;
                double distanceY = lastY - firstY;

                double absDistanceX = Math.abs(distanceX);
                double absDistanceY = Math.abs(distanceY);

                int verticalRow = (int) (absDistanceY / blockSize);
                int horizontalColumn = (int) (absDistanceX / blockSize);

                if (verticalRow != 0 || horizontalColumn != 0) {
                    double distance = Math.sqrt(absDistanceX * absDistanceX + absDistanceY * absDistanceY);
                    int stepCount = (int) (Math.sqrt(2) * distance / blockSize);

                    for (int step = 0; step < stepCount; step++) {
                        for (int row = 0; row < blockY; row++) {
                            for (int column = 0; column < blockX; column++) {
                                int tempX = (int) firstX + column * blockSize - mosaicWidth / 2 + 1;
                                int tempY = (int) firstY + row * blockSize - mosaicWidth / 2 + 1;
                                dimBlock(originalPixels, pixels, tempX, tempY, blockSize, imageWidth, imageHeight);
                            }
                        }
                        firstX += (blockSize * distanceX) / distance;
                        firstY += (blockSize * distanceY) / distance;
                    }
                } else {
                    verticalRow = verticalRow > blockY ? verticalRow : blockY;
                    horizontalColumn = horizontalColumn > blockX ? horizontalColumn : blockX;
                    for (int row = 0; row < verticalRow; row++) {
                        for (int column = 0; column < horizontalColumn; column++) {
                            int tempX = (int) firstX + column * blockSize - mosaicWidth / 2 + 1;
                            int tempY = (int) firstY + row * blockSize - mosaicWidth / 2 + 1;
                            dimBlock(originalPixels, pixels, tempX, tempY, blockSize, imageWidth, imageHeight);
                        }
                    }
                    blockY = verticalRow;
                    blockX = horizontalColumn;
                }
            }
        }
        // ARGB_8888 keeps the zero alpha of unstamped pixels, so only the stamped blocks are
        // visible.
        return Bitmap.createBitmap(pixels, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }


    /**
     * 将图片=====整体=====处理为马赛克
     */
    public static Bitmap makeMosaic(Bitmap originalBitmap, Rect rect, int blockSize) throws OutOfMemoryError {
        if (originalBitmap == null || originalBitmap.getWidth() == 0 || originalBitmap.getHeight() == 0 || originalBitmap.isRecycled()) {
            throw new RuntimeException("bad bitmap to add mosaic");
        }

        blockSize = blockSize < min_mosaic_block_size ? min_mosaic_block_size : blockSize;

        // A null rect becomes an empty Rect, which the check below widens to the whole image.
        if (rect == null) {
            rect = new Rect();
        }

        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();

        // isEmpty is true for zero or negative width or height. A caller's empty Rect is
        // overwritten in place with the image bounds.
        if (rect.isEmpty()) {
            rect.set(0, 0, imageWidth, imageHeight);
        }

        final int w = rect.width();
        final int h = rect.height();

        int[] pixels = new int[imageWidth * imageHeight];
        originalBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        // Rows come from the height and columns from the width: w 400, h 300 and blockSize 30
        // give 10 rows and 14 columns.
        int blockRows = (int) Math.ceil(h / (float) blockSize);
        int blockColumns = (int) Math.ceil(w / (float) blockSize);

        for (int row = 0; row < blockRows; row++) {
            for (int column = 0; column < blockColumns; column++) {
                // The +1 converts to dimBlock's 1-based coordinates, so rect.left 0 starts at
                // array column 0. Blocks at the right or bottom edge of an image-sized rect are
                // clipped, and a rect with left or top below 0 loses the blocks that start at 0 or
                // less.
                dimBlock(pixels, rect.left + column * blockSize + 1, rect.top + row * blockSize + 1, blockSize, imageWidth, imageHeight);
            }
        }

        // Unlike makeMosaicByStep and the path-list makeMosaic, this result keeps an alpha
        // channel.
        return Bitmap.createBitmap(pixels, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Fills a square with its centre pixel's colour, in 1-based coordinates (x 1 is array column
     * 0). Only the left and top edges reject a block; blocks at the right or bottom edge are
     * clipped: with width 100 and blockSize 30, leftTopX 71 fills 71..100.
     */
    private static void dimBlock(int[] pixels, int leftTopX, int leftTopY, int blockSize, int imageWidth, int imageHeight) {

        if (leftTopX <= 0 || leftTopY <= 0) {
            return;
        }

        // Inclusive bottom-right corner, clamped to the last 1-based column and row. A block
        // starting past the right or bottom edge ends up with its end before its start, so the
        // loops below write nothing.
        int rightDownX = leftTopX + blockSize - 1;
        int rightDownY = leftTopY + blockSize - 1;

        if (rightDownX > imageWidth) {
            rightDownX = imageWidth;
        }

        if (rightDownY > imageHeight) {
            rightDownY = imageHeight;
        }

        // The centre is clamped too, so the sampled index stays inside the array for clipped
        // blocks: width 100, blockSize 30 and leftTopX 95 give centre 110, clamped to 100, which
        // is array column 99.
        int centerX = leftTopX + blockSize / 2;
        int centerY = leftTopY + blockSize / 2;

        if (centerX > imageWidth) {
            centerX = imageWidth;
        }

        if (centerY > imageHeight) {
            centerY = imageHeight;
        }

        // Subtracting 1 on both axes turns the 1-based position into the 0-based row-major index.
        int color = pixels[(centerY - 1) * imageWidth + centerX - 1];

        for (int y = leftTopY; y <= rightDownY; y++) {
            for (int x = leftTopX; x <= rightDownX; x++) {
                pixels[(y - 1) * imageWidth + x - 1] = color;
            }
        }
    }


    /**
     * Same clipping and centre clamping as the single-array dimBlock, but the colour is read from
     * originalPixels and written into pixels. The source array is never changed, so repeated or
     * overlapping stamps all sample the original image.
     */
    private static void dimBlock(int[] originalPixels, int[] pixels, int leftTopX, int leftTopY, int blockSize, int imageWidth, int imageHeight) {

        if (leftTopX <= 0 || leftTopY <= 0) {
            return;
        }

        int rightDownX = leftTopX + blockSize - 1;
        int rightDownY = leftTopY + blockSize - 1;

        if (rightDownX > imageWidth) {
            rightDownX = imageWidth;
        }

        if (rightDownY > imageHeight) {
            rightDownY = imageHeight;
        }

        int centerX = leftTopX + blockSize / 2;
        int centerY = leftTopY + blockSize / 2;

        if (centerX > imageWidth) {
            centerX = imageWidth;
        }

        if (centerY > imageHeight) {
            centerY = imageHeight;
        }

        int color = originalPixels[(centerY - 1) * imageWidth + centerX - 1];

        for (int y = leftTopY; y <= rightDownY; y++) {
            for (int x = leftTopX; x <= rightDownX; x++) {
                pixels[(y - 1) * imageWidth + x - 1] = color;
            }
        }
    }
}
