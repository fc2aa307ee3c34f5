/*
 * Pure Java byte-array routines for the live recorder's frames, all working on planar I420: a full
 * Y plane, then a quarter-size U plane, then a quarter-size V plane. convertToI420 brings a camera
 * frame into that layout. The scale, mirror and rotate methods then work plane by plane through
 * one private helper each, using the offsets Y at 0, U at width*height and V after U. None of them
 * allocates; the caller supplies a dst of at least width*height*3/2 bytes for the output size.
 */
package com.zenvolio.core.video;

/**
 * Picture conversions of the live recorder on raw frames: the camera's NV21 preview frame cropped
 * into I420, and I420 scaled, mirrored and rotated. Each answers 0 when done and -1 when its
 * arguments do not fit (a buffer too small, an unknown format or angle).
 */
public class YuvConvertUtils {

    /** The camera's default preview format: a Y plane, then V and U interleaved. */
    public static final int FORMAT_NV21 = 1;

    private YuvConvertUtils() {
    }

    /**
     * Crops the cropWidth x cropHeight rectangle at (cropX, cropY) out of an NV21 frame into I420
     * (the offsets are taken down to even numbers, where the colour samples start).
     *
     * @param rotation only 0 is supported
     */
    public static int convertToI420(byte[] src, int srcWidth, int srcHeight, int cropX, int cropY,
                                    int cropWidth, int cropHeight, int rotation, byte[] dst, int format) {
        // Clearing the lowest bit rounds down, so cropX 5 becomes 4 and the crop starts on a 2x2
        // chroma block.
        cropX &= ~1;
        cropY &= ~1;
        // The bounds are checked after rounding, so they use the adjusted offsets.
        if (format != FORMAT_NV21 || rotation != 0 || src == null || dst == null
                || cropX + cropWidth > srcWidth || cropY + cropHeight > srcHeight
                || src.length < srcWidth * srcHeight * 3 / 2 || dst.length < cropWidth * cropHeight * 3 / 2) {
            return -1;
        }
        // The Y rows are copied one at a time because the crop width differs from the source row
        // stride.
        for (int y = 0; y < cropHeight; y++) {
            System.arraycopy(src, (cropY + y) * srcWidth + cropX, dst, y * cropWidth, cropWidth);
        }
        int ySize = cropWidth * cropHeight;
        int chromaWidth = cropWidth / 2;
        int chromaHeight = cropHeight / 2;
        int uStart = ySize;
        int vStart = ySize + chromaWidth * chromaHeight;
        // In NV21 the VU plane starts right after Y. Each of its rows is srcWidth bytes holding
        // srcWidth/2 V,U pairs, and each row covers two picture rows.
        int vuStart = srcWidth * srcHeight;
        for (int y = 0; y < chromaHeight; y++) {
            // Example: with srcWidth 640, cropX 4 and cropY 2, the first chroma row read starts at
            // vuStart + 640 + 4, which is a V byte because cropX is even.
            int row = vuStart + (cropY / 2 + y) * srcWidth + cropX;
            for (int x = 0; x < chromaWidth; x++) {
                // NV21 stores V before U in each pair, so the even byte goes to the V plane and
                // the odd byte to the U plane.
                dst[vStart + y * chromaWidth + x] = src[row + 2 * x];
                dst[uStart + y * chromaWidth + x] = src[row + 2 * x + 1];
            }
        }
        return 0;
    }

    /**
     * Scales an I420 picture to dstWidth x dstHeight (nearest sample).
     *
     * @param filterMode 0: nearest sample
     */
    public static int i420Scale(byte[] src, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                byte[] dst, int filterMode) {
        if (src == null || dst == null || src.length < srcWidth * srcHeight * 3 / 2
                || dst.length < dstWidth * dstHeight * 3 / 2 || dstWidth <= 0 || dstHeight <= 0) {
            return -1;
        }
        // The Y plane is scaled at full size, then U and V are each scaled at half width and half
        // height.
        scalePlane(src, 0, srcWidth, srcHeight, dst, 0, dstWidth, dstHeight);
        int srcY = srcWidth * srcHeight;
        int dstY = dstWidth * dstHeight;
        // Chroma plane sizes use integer halves, matching the layout the other methods assume.
        int srcC = (srcWidth / 2) * (srcHeight / 2);
        int dstC = (dstWidth / 2) * (dstHeight / 2);
        scalePlane(src, srcY, srcWidth / 2, srcHeight / 2, dst, dstY, dstWidth / 2, dstHeight / 2);
        scalePlane(src, srcY + srcC, srcWidth / 2, srcHeight / 2, dst, dstY + dstC, dstWidth / 2, dstHeight / 2);
        return 0;
    }

    /**
     * Mirrors an I420 picture left to right (horizontal) or top to bottom.
     */
    public static int i420Mirror(byte[] src, int width, int height, byte[] dst, boolean horizontal) {
        if (src == null || dst == null || src.length < width * height * 3 / 2 || dst.length < width * height * 3 / 2) {
            return -1;
        }
        // Each plane is written to the same offset in dst, because mirroring keeps every plane's
        // size.
        mirrorPlane(src, 0, width, height, dst, horizontal);
        int ySize = width * height;
        int cSize = (width / 2) * (height / 2);
        mirrorPlane(src, ySize, width / 2, height / 2, dst, horizontal);
        mirrorPlane(src, ySize + cSize, width / 2, height / 2, dst, horizontal);
        return 0;
    }

    /**
     * Rotates an I420 picture of width x height clockwise by degrees (90, 180 or 270); at 90 and
     * 270 the result is height x width.
     */
    public static int i420Rotate(byte[] src, int width, int height, byte[] dst, int degrees) {
        if (src == null || dst == null || src.length < width * height * 3 / 2 || dst.length < width * height * 3 / 2
                || (degrees != 90 && degrees != 180 && degrees != 270)) {
            return -1;
        }
        // dst uses the same plane offsets as src, because rotation keeps each plane's byte count
        // even when width and height swap.
        rotatePlane(src, 0, width, height, dst, degrees);
        int ySize = width * height;
        int cSize = (width / 2) * (height / 2);
        rotatePlane(src, ySize, width / 2, height / 2, dst, degrees);
        rotatePlane(src, ySize + cSize, width / 2, height / 2, dst, degrees);
        return 0;
    }

    private static void scalePlane(byte[] src, int srcOffset, int srcWidth, int srcHeight,
                                   byte[] dst, int dstOffset, int dstWidth, int dstHeight) {
        for (int y = 0; y < dstHeight; y++) {
            // Nearest-sample mapping by integer division: scaling a 640-wide row to 320 reads
            // source x 0, 2, 4 and so on, and upscaling repeats samples.
            int sy = y * srcHeight / dstHeight;
            int srcRow = srcOffset + sy * srcWidth;
            int dstRow = dstOffset + y * dstWidth;
            for (int x = 0; x < dstWidth; x++) {
                dst[dstRow + x] = src[srcRow + x * srcWidth / dstWidth];
            }
        }
    }

    private static void mirrorPlane(byte[] src, int offset, int width, int height, byte[] dst, boolean horizontal) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Horizontal reads the same row from its far end; vertical reads the same column
                // from the opposite row. Example: with width 4, x 0 reads x 3.
                int from = horizontal ? offset + y * width + (width - 1 - x) : offset + (height - 1 - y) * width + x;
                dst[offset + y * width + x] = src[from];
            }
        }
    }

    private static void rotatePlane(byte[] src, int offset, int width, int height, byte[] dst, int degrees) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte v = src[offset + y * width + x];
                int index;
                if (degrees == 90) {
                    // (x, y) goes to column height-1-y, row x of a height-wide picture
                    index = x * height + (height - 1 - y);
                } else if (degrees == 180) {
                    // At 180 the picture keeps its width; (x, y) goes to (width-1-x, height-1-y).
                    index = (height - 1 - y) * width + (width - 1 - x);
                } else {
                    // At 270, (x, y) goes to column y, row width-1-x of a height-wide picture.
                    // Example: width 4, height 2, pixel (0,0) lands at index 3*2+0 = 6.
                    index = (width - 1 - x) * height + y;
                }
                dst[offset + index] = v;
            }
        }
    }
}
