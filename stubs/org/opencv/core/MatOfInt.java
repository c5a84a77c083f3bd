// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.core.MatOfInt): a list of ints.
package org.opencv.core;

public class MatOfInt extends Mat {
    public MatOfInt(int... values) {
        create(values.length, 1, 1);
        System.arraycopy(values, 0, data, 0, values.length);
    }

    public int[] toArray() {
        return data.clone();
    }
}
