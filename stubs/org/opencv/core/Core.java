// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.core.Core): transpose and flip.
package org.opencv.core;

public final class Core {
    private Core() {
    }

    public static void transpose(Mat src, Mat dst) {
        int[] out = new int[src.data.length];
        for (int y = 0; y < src.rows; y++) {
            for (int x = 0; x < src.cols; x++) {
                out[x * src.rows + y] = src.data[y * src.cols + x];
            }
        }
        int rows = src.rows;
        int cols = src.cols;
        int ch = src.channels;
        dst.create(cols, rows, ch);
        dst.data = out;
    }

    /** flipCode 0: upside down; above 0: left-right; below 0: both. */
    public static void flip(Mat src, Mat dst, int flipCode) {
        int[] out = new int[src.data.length];
        for (int y = 0; y < src.rows; y++) {
            for (int x = 0; x < src.cols; x++) {
                int ny = flipCode <= 0 ? src.rows - 1 - y : y;
                int nx = flipCode != 0 ? src.cols - 1 - x : x;
                out[ny * src.cols + nx] = src.data[y * src.cols + x];
            }
        }
        int rows = src.rows;
        int cols = src.cols;
        int ch = src.channels;
        dst.create(rows, cols, ch);
        dst.data = out;
    }
}
