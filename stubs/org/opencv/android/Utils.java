// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.android.Utils): Bitmap <-> Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;
import org.opencv.core.MatAccess;

public final class Utils {
    private Utils() {
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        MatAccess.set(mat, h, w, 4, pixels);
    }

    /** Writes the Mat into a bitmap of the same size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int n = mat.rows() * mat.cols();
        int[] pixels = new int[n];
        for (int i = 0; i < n; i++) {
            if (MatAccess.channels(mat) == 1) {
                int g = MatAccess.grey(mat, i);
                pixels[i] = 0xFF000000 | g << 16 | g << 8 | g;
            } else {
                pixels[i] = MatAccess.get(mat, i);
            }
        }
        bitmap.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
