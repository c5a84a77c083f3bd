// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.core.CvType): the pixel types a Mat here can hold.
package org.opencv.core;

public final class CvType {
    public static final int CV_8UC1 = 0;
    public static final int CV_8UC3 = 16;
    public static final int CV_8UC4 = 24;

    private CvType() {
    }

    public static int channels(int type) {
        return (type >> 3) + 1;
    }
}
