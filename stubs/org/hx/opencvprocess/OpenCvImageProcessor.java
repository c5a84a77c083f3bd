// Stand-in (small working replacement) for the OpenCV-based image processor (org.hx.opencvprocess.
// OpenCvImageProcessor), a native library no registry serves: the same effects done in Java on ARGB pixel arrays.
// applyEffect / processPixels: grey picture with its contrast stretched (alpha * grey + beta, clamped);
// processWithContrast: that, saved as a JPEG; processToFile: a black-and-white sketch (dark edges on white);
// processWithBackground: light parts take the first background, dark parts the second, edges stay black.
// The last int of the file-writing calls is the rotation in degrees applied before saving.
package org.hx.opencvprocess;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OpenCvImageProcessor {
    private static final int EDGE_THRESHOLD = 48;

    public int[] applyEffect(int[] pixels, int width, int height, double alpha, int beta) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int v = clamp((int) Math.round(alpha * grey(pixels[i]) + beta));
            out[i] = Color.argb(Color.alpha(pixels[i]), v, v, v);
        }
        return out;
    }

    public int[] processPixels(int[] pixels, int width, int height, double alpha, int beta) {
        return applyEffect(pixels, width, height, alpha, beta);
    }

    public boolean processWithContrast(int[] pixels, int width, int height, String savePath, double alpha, int beta,
                                       int rotation) {
        return save(applyEffect(pixels, width, height, alpha, beta), width, height, savePath, rotation);
    }

    public boolean processToFile(int[] pixels, int width, int height, String savePath, int rotation) {
        int[] out = new int[width * height];
        boolean[] edges = edges(pixels, width, height);
        for (int i = 0; i < out.length; i++) {
            out[i] = edges[i] ? Color.BLACK : Color.WHITE;
        }
        return save(out, width, height, savePath, rotation);
    }

    public boolean processWithBackground(int[] pixels, int width, int height, String savePath, int[] lightBackground,
                                         int[] darkBackground, int rotation) {
        int[] out = new int[width * height];
        boolean[] edges = edges(pixels, width, height);
        for (int i = 0; i < out.length; i++) {
            if (edges[i]) {
                out[i] = Color.BLACK;
            } else if (grey(pixels[i]) >= 128) {
                out[i] = lightBackground != null && i < lightBackground.length ? lightBackground[i] : Color.WHITE;
            } else {
                out[i] = darkBackground != null && i < darkBackground.length ? darkBackground[i] : Color.DKGRAY;
            }
        }
        return save(out, width, height, savePath, rotation);
    }

    static int grey(int argb) {
        return (Color.red(argb) * 299 + Color.green(argb) * 587 + Color.blue(argb) * 114) / 1000;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /** Sobel gradient of the grey picture above a threshold. */
    private static boolean[] edges(int[] pixels, int width, int height) {
        int[] g = new int[width * height];
        for (int i = 0; i < g.length; i++) {
            g[i] = grey(pixels[i]);
        }
        boolean[] edges = new boolean[g.length];
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int gx = g[i - width + 1] + 2 * g[i + 1] + g[i + width + 1] - g[i - width - 1] - 2 * g[i - 1] - g[i + width - 1];
                int gy = g[i + width - 1] + 2 * g[i + width] + g[i + width + 1] - g[i - width - 1] - 2 * g[i - width] - g[i - width + 1];
                edges[i] = Math.abs(gx) + Math.abs(gy) > EDGE_THRESHOLD * 4;
            }
        }
        return edges;
    }

    private static boolean save(int[] pixels, int width, int height, String path, int rotation) {
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (rotation % 360 != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
