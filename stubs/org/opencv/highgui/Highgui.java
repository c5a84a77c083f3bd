// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.highgui.Highgui): writing a Mat to an image file (JPEG unless the name ends in
// .png; params are pairs, IMWRITE_JPEG_QUALITY then the quality).
package org.opencv.highgui;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;

import java.io.FileOutputStream;
import java.io.IOException;

public final class Highgui {
    public static final int IMWRITE_JPEG_QUALITY = 1;

    private Highgui() {
    }

    public static boolean imwrite(String filename, Mat img) {
        return imwrite(filename, img, new MatOfInt());
    }

    public static boolean imwrite(String filename, Mat img, MatOfInt params) {
        if (img.rows() == 0 || img.cols() == 0) {
            return false;
        }
        int quality = 95;
        int[] p = params.toArray();
        for (int i = 0; i + 1 < p.length; i += 2) {
            if (p[i] == IMWRITE_JPEG_QUALITY) {
                quality = p[i + 1];
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(img.cols(), img.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(img, bitmap);
        boolean png = filename.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(filename)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
