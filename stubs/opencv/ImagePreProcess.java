// Stand-in for the scanner's OpenCV preprocessing library (opencv.ImagePreProcess), not served.
// Frames are YUV 4:2:0 with the luminance plane first; each method does its work in Java.
package opencv;

public final class ImagePreProcess {

    private ImagePreProcess() {
    }

    /**
     * Copies the frame and stretches the contrast of its luminance plane to the full 0..255 range,
     * so a dim or washed-out code becomes black and white again.
     */
    public static void preProcess(byte[] src, int width, int height, byte[] dst) {
        int lumaSize = width * height;
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
        int min = 255;
        int max = 0;
        for (int i = 0; i < lumaSize; i++) {
            int y = src[i] & 0xFF;
            min = Math.min(min, y);
            max = Math.max(max, y);
        }
        if (max <= min) {
            return;
        }
        for (int i = 0; i < lumaSize; i++) {
            dst[i] = (byte) (((src[i] & 0xFF) - min) * 255 / (max - min));
        }
    }

    /**
     * RGBA bytes to I420 (Y plane, then quarter-size U and V planes), BT.601 limited range.
     */
    public static void RGBAToI420(byte[] rgba, int width, int height, byte[] dst) {
        int lumaSize = width * height;
        int chromaWidth = width / 2;
        int uStart = lumaSize;
        int vStart = lumaSize + lumaSize / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = 4 * (j * width + i);
                int r = rgba[p] & 0xFF;
                int g = rgba[p + 1] & 0xFF;
                int b = rgba[p + 2] & 0xFF;
                dst[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0) {
                    int c = (j / 2) * chromaWidth + i / 2;
                    dst[uStart + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    dst[vStart + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    /**
     * Crops a camera frame (NV21: luminance plane, then interleaved V/U rows of half height) to the
     * given rectangle, whose left and top are taken down to even values.
     */
    public static void getYUVCropRect(byte[] data, int width, int height, byte[] out,
                                      int left, int top, int cropWidth, int cropHeight) {
        left &= ~1;
        top &= ~1;
        for (int row = 0; row < cropHeight; row++) {
            System.arraycopy(data, (top + row) * width + left, out, row * cropWidth, cropWidth);
        }
        int srcChroma = width * height;
        int dstChroma = cropWidth * cropHeight;
        for (int row = 0; row < cropHeight / 2; row++) {
            System.arraycopy(data, srcChroma + (top / 2 + row) * width + left, out, dstChroma + row * cropWidth, cropWidth);
        }
    }
}
