// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.imgproc.Imgproc): colour conversion, threshold, resize, erode / dilate, histogram
// equalisation, done in Java on the Mat's pixels.
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatAccess;
import org.opencv.core.Size;

public final class Imgproc {
    public static final int COLOR_BGR2GRAY = 6;
    public static final int COLOR_RGB2GRAY = 7;
    public static final int COLOR_GRAY2BGR = 8;
    public static final int COLOR_GRAY2RGBA = 9;
    public static final int COLOR_BGRA2GRAY = 10;
    public static final int COLOR_RGBA2GRAY = 11;
    public static final int THRESH_BINARY = 0;
    public static final int THRESH_BINARY_INV = 1;
    public static final int THRESH_TRUNC = 2;
    public static final int THRESH_TOZERO = 3;
    public static final int THRESH_TOZERO_INV = 4;
    public static final int MORPH_RECT = 0;

    private Imgproc() {
    }

    public static void cvtColor(Mat src, Mat dst, int code) {
        cvtColor(src, dst, code, 0);
    }

    /** To grey (codes 6, 7, 10, 11) or from grey (8, 9); other codes keep the colours. */
    public static void cvtColor(Mat src, Mat dst, int code, int dstCn) {
        boolean toGrey = code == COLOR_BGR2GRAY || code == COLOR_RGB2GRAY || code == COLOR_BGRA2GRAY || code == COLOR_RGBA2GRAY;
        int[] out = new int[src.rows() * src.cols()];
        for (int i = 0; i < out.length; i++) {
            // Grey always reads bits 16 to 23 as red, so the BGR and RGB codes give the same value
            // here, while OpenCV weights the channels in the order the code names.
            int g = MatAccess.grey(src, i);
            out[i] = toGrey ? g : (MatAccess.channels(src) == 1 ? 0xFF000000 | g << 16 | g << 8 | g : MatAccess.get(src, i));
        }
        MatAccess.set(dst, src.rows(), src.cols(), toGrey ? 1 : (dstCn == 3 ? 3 : 4), out);
    }

    /** Applied to the grey value of each pixel; the result is one channel. Returns the threshold used. */
    public static double threshold(Mat src, Mat dst, double thresh, double maxval, int type) {
        int[] out = new int[src.rows() * src.cols()];
        int max = (int) Math.round(maxval);
        for (int i = 0; i < out.length; i++) {
            int v = MatAccess.grey(src, i);
            boolean above = v > thresh;
            switch (type) {
                case THRESH_BINARY: out[i] = above ? max : 0; break;
                case THRESH_BINARY_INV: out[i] = above ? 0 : max; break;
                case THRESH_TRUNC: out[i] = above ? (int) thresh : v; break;
                case THRESH_TOZERO: out[i] = above ? v : 0; break;
                // Any other type, such as one carrying OpenCV's Otsu flag, lands here as inverse
                // to-zero and the given thresh is returned, whereas OpenCV computes and returns
                // its own threshold for Otsu.
                default: out[i] = above ? 0 : v; break;
            }
        }
        MatAccess.set(dst, src.rows(), src.cols(), 1, out);
        return thresh;
    }

    /** Nearest-neighbour resize to dsize. */
    public static void resize(Mat src, Mat dst, Size dsize) {
        int w = (int) dsize.width;
        int h = (int) dsize.height;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sy = Math.min(src.rows() - 1, y * src.rows() / Math.max(1, h));
                int sx = Math.min(src.cols() - 1, x * src.cols() / Math.max(1, w));
                out[y * w + x] = MatAccess.get(src, sy * src.cols() + sx);
            }
        }
        MatAccess.set(dst, h, w, MatAccess.channels(src), out);
    }

    /** A rectangle of ones of the given size. */
    public static Mat getStructuringElement(int shape, Size ksize) {
        Mat m = new Mat((int) ksize.height, (int) ksize.width, CvType.CV_8UC1);
        int[] ones = new int[m.rows() * m.cols()];
        java.util.Arrays.fill(ones, 1);
        MatAccess.set(m, m.rows(), m.cols(), 1, ones);
        return m;
    }

    public static void erode(Mat src, Mat dst, Mat kernel) {
        morph(src, dst, kernel, true);
    }

    public static void dilate(Mat src, Mat dst, Mat kernel) {
        morph(src, dst, kernel, false);
    }

    private static void morph(Mat src, Mat dst, Mat kernel, boolean min) {
        int rows = src.rows();
        int cols = src.cols();
        int kh = Math.max(1, kernel.rows());
        int kw = Math.max(1, kernel.cols());
        int[] out = new int[rows * cols];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                int best = min ? 255 : 0;
                for (int dy = -kh / 2; dy < kh - kh / 2; dy++) {
                    for (int dx = -kw / 2; dx < kw - kw / 2; dx++) {
                        int yy = Math.max(0, Math.min(rows - 1, y + dy));
                        int xx = Math.max(0, Math.min(cols - 1, x + dx));
                        // Every cell of the kernel's rectangle counts, and the source is read as
                        // grey, so the result is one channel. OpenCV skips kernel cells that are
                        // zero and keeps the source's channels.
                        int v = MatAccess.grey(src, yy * cols + xx);
                        best = min ? Math.min(best, v) : Math.max(best, v);
                    }
                }
                out[y * cols + x] = best;
            }
        }
        MatAccess.set(dst, rows, cols, 1, out);
    }

    /** Spreads the grey levels over 0..255. */
    public static void equalizeHist(Mat src, Mat dst) {
        int n = src.rows() * src.cols();
        int[] hist = new int[256];
        for (int i = 0; i < n; i++) {
            hist[MatAccess.grey(src, i)]++;
        }
        int[] cdf = new int[256];
        int sum = 0;
        int first = 0;
        for (int v = 0; v < 256; v++) {
            sum += hist[v];
            cdf[v] = sum;
            if (first == 0 && sum > 0) {
                first = sum;
            }
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int c = cdf[MatAccess.grey(src, i)];
            out[i] = n == first ? 0 : Math.round((c - first) * 255f / (n - first));
        }
        MatAccess.set(dst, src.rows(), src.cols(), 1, out);
    }
}
