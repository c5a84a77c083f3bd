package cn.ixtatia.hx.util;

/** Small checks the older views make. */
public class UtilView {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
