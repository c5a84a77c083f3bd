// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm: gives the other stand-in packages (imgproc, android, highgui) access to a Mat's pixels.
package org.opencv.core;

public final class MatAccess {
    private MatAccess() {
    }

    public static int get(Mat m, int i) { return m.data[i]; }

    public static int grey(Mat m, int i) { return m.grey(i); }

    public static int channels(Mat m) { return m.channels; }

    /** Makes m hold rows x cols pixels of the given channels (grey values, or ARGB when channels > 1). */
    public static void set(Mat m, int rows, int cols, int channels, int[] pixels) {
        m.create(rows, cols, channels);
        System.arraycopy(pixels, 0, m.data, 0, pixels.length);
    }
}
