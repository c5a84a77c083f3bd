// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.core.Mat): a picture of rows x cols pixels, one channel (grey 0..255) or colour
// (packed ARGB).
package org.opencv.core;

public class Mat {
    int rows;
    int cols;
    int channels;
    int[] data;

    public Mat() {
        this(0, 0, CvType.CV_8UC4);
    }

    public Mat(int rows, int cols, int type) {
        create(rows, cols, CvType.channels(type));
    }

    void create(int rows, int cols, int channels) {
        this.rows = rows;
        this.cols = cols;
        this.channels = channels;
        this.data = new int[rows * cols];
    }

    public int rows() { return rows; }

    public int cols() { return cols; }

    public int channels() { return channels; }

    public int type() { return channels == 1 ? CvType.CV_8UC1 : (channels == 3 ? CvType.CV_8UC3 : CvType.CV_8UC4); }

    public Size size() { return new Size(cols, rows); }

    public Mat clone() {
        Mat m = new Mat();
        copyTo(m);
        return m;
    }

    public void copyTo(Mat dst) {
        dst.create(rows, cols, channels);
        System.arraycopy(data, 0, dst.data, 0, data.length);
    }

    /** Copies the pixels where the (one-channel) mask is not zero; dst keeps its other pixels. */
    public void copyTo(Mat dst, Mat mask) {
        if (dst.rows != rows || dst.cols != cols || dst.channels != channels) {
            dst.create(rows, cols, channels);
        }
        for (int i = 0; i < data.length; i++) {
            if (i < mask.data.length && (mask.data[i] & 0xFF) != 0) {
                dst.data[i] = data[i];
            }
        }
    }

    public Mat submat(Rect r) {
        Mat m = new Mat();
        m.create(r.height, r.width, channels);
        for (int y = 0; y < r.height; y++) {
            System.arraycopy(data, (r.y + y) * cols + r.x, m.data, y * r.width, r.width);
        }
        return m;
    }

    public void release() {
        create(0, 0, channels);
    }

    /** The grey value (0..255) of pixel i, whatever the channels. */
    int grey(int i) {
        int v = data[i];
        if (channels == 1) {
            return v & 0xFF;
        }
        return (((v >> 16) & 0xFF) * 299 + ((v >> 8) & 0xFF) * 587 + (v & 0xFF) * 114) / 1000;
    }
}
