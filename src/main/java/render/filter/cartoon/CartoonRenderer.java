package render.filter.cartoon;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor's cartoon filters on ARGB pixel arrays (as Bitmap.getPixels gives them, row by row).
 * The sketch is a pencil "colour dodge": grey over its blurred negative, so flat areas turn white
 * and edges stay dark. scale is the blur radius; strength bends the tones: below 0 darkens the
 * lines, above 0 lightens them, white stays white.
 */
public class CartoonRenderer {

    public int[] process(int[] pixels, int width, int height, double scale, int strength) {
        int n = width * height;
        int[] grey = new int[n];
        int[] negative = new int[n];
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            grey[i] = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            negative[i] = 255 - grey[i];
        }
        int[] blurred = boxBlur(negative, width, height, Math.max(1, (int) Math.round(scale)));
        double gamma = Math.pow(2, -strength / 100.0);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b = blurred[i];
            int v = b >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - b));
            v = (int) Math.round(255 * Math.pow(v / 255.0, gamma));
            out[i] = Color.argb(Color.alpha(pixels[i]), v, v, v);
        }
        return out;
    }

    public int[] filterPixels(int[] pixels, int width, int height, double scale, int strength) {
        return process(pixels, width, height, scale, strength);
    }

    /** Cartoon: colours cut to a few levels, outlined by the sketch, shaded by a paper texture (bg1 or, with sline, bg2). */
    public void renderCartoon(int[] pixels, int width, int height, String path, int[] bg1, int[] bg2, int sline) {
        int[] lines = process(pixels, width, height, 2, -50);
        int[] paper = sline == 0 ? bg1 : bg2;
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            double shade = Color.red(lines[i]) / 255.0 * (0.85 + 0.15 * Color.red(paper[i]) / 255.0);
            out[i] = Color.rgb(level(Color.red(p), shade), level(Color.green(p), shade), level(Color.blue(p), shade));
        }
        savePixels(out, width, height, path, 0);
    }

    public void renderSketch(int[] pixels, int width, int height, String path, double scale, int strength, int sline) {
        savePixels(process(pixels, width, height, scale, strength), width, height, path, 0);
    }

    /** Writes width x height pixels, starting at offset, as a PNG file. */
    public void savePixels(int[] pixels, int width, int height, String path, int offset) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, offset, width, 0, 0, width, height);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    private static int level(int c, double shade) {
        int q = Math.min(255, (c / 51) * 51 + 25);
        return (int) Math.round(q * shade);
    }

    private static int[] boxBlur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length];
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0, cnt = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) { sum += src[y * w + k]; cnt++; }
                tmp[y * w + x] = sum / cnt;
            }
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int sum = 0, cnt = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++) { sum += tmp[k * w + x]; cnt++; }
                out[y * w + x] = sum / cnt;
            }
        }
        return out;
    }
}
