// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.core.Size).
package org.opencv.core;

public class Size {
    public double width;
    public double height;

    public Size() {
    }

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return (int) width + "x" + (int) height;
    }
}
