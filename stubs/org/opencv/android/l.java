// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm: org.opencv.android.l is the obfuscated name of OpenCVLoader a file calls (kept): a() = initDebug.
package org.opencv.android;

public final class l {
    private l() {
    }

    public static boolean a() {
        return OpenCVLoader.initDebug();
    }
}
