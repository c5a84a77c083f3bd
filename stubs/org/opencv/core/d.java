// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm: org.opencv.core.d is the obfuscated name of Size that a file uses (kept).
package org.opencv.core;

public class d extends Size {
    public d(double width, double height) {
        super(width, height);
    }
}
