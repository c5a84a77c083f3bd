/*
 * Determines a display-cutout height in pixels by trying device-specific probes in a fixed order
 * and falling back to a system dimension resource. One probe is a system-feature query; the others
 * use reflection, log any failure and return false or null from a finally block, so those failures
 * never propagate. The first probe that reports a notch decides the height and later ones are not
 * consulted. A result of 0 means no height was found.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * vivo 刘海屏默认高度(dp)
     */
    public static final int DEFAULT_NOTCH_HEIGHT_DP = 27;

    public static final int DEFAULT_UNUSED_SIZE = 8;

    public static final int HUAWEI_NOTCH_FEATURE = 0x00000020;

    /**
     * vivo FtFeature.isFeatureSupport 判断刘海屏所用的特性值
     */
    public static final int VIVO_NOTCH_FEATURE = 0x00000020;

    /**
     * oppo 刘海屏高度
     */
    public static final int OPPO_NOTCH_HEIGHT = 80;

    public static final int OPPO_NOTCH_DEFAULT = 25;

    /**
     * 获取刘海屏的高度
     */
    public static int getNotchHeight(Activity activity) {
        // Checks run in this order and stop at the first match, so a device passing more than one
        // probe takes the earliest branch's height.
        int notchHeight = 0;
        /**
         * 华为刘海屏机型
         */
        if (hasHuaweiNotch(activity)) {
            int[] size = getHuaweiNotchSize(activity);
            if (null != size) {
                // The second element of the reflected size array is taken as the height; a null
                // array from a failed lookup leaves the height at 0.
                notchHeight = size[1];
            }
        } else if (hasVivoNotch(activity)) {
            // A fixed 27dp converted with the application's density, e.g. 27 * 3 + 0.5 truncates
            // to 81px at density 3.
            int size = ScreenUtils.dpToPxApp(DEFAULT_NOTCH_HEIGHT_DP);
            notchHeight = size;
        } else if (hasOppoNotch(activity)) {
            // This fixed value is returned as raw pixels, without density scaling.
            notchHeight = OPPO_NOTCH_HEIGHT;
        } else {
            notchHeight = getNotchHeightFromResources(activity);
        }
        return notchHeight;
    }

    /**
     * 获取用getIdentifier 刘海屏的高度
     */
    public static int getNotchHeightFromResources(Context activity) {
        // Looks up a framework dimen by name; getIdentifier returns 0 when it does not exist, and
        // 0 is then returned.
        int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
        int mStatusHeight = 0;
        if (resourceId > 0) {
            mStatusHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return mStatusHeight;
    }

    /******
     * 判断华为手机是否有刘海屏
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean isHuawei = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loaded reflectively so the code still runs where the class is absent;
            // ClassNotFoundException then yields false.
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Static method invoked with the class object as receiver, which reflection ignores
            // for static methods; the Boolean result is unboxed.
            isHuawei = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            // Returning from finally discards any throwable, including ones not caught above, so
            // the method completes with the current value.
            return isHuawei;
        }
    }

    /*************
     * 判断OPPO是否有刘海屏
     */

    public static boolean hasOppoNotch(Context context) {
        // A plain system-feature query by name; unlike the other probes it needs no reflection and
        // is not wrapped in a try.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * 判断VIVO是否有刘海屏
     */
    public static boolean hasVivoNotch(Context activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Invoked with the feature constant as its single int argument; any failure leaves ret
            // false.
            ret = (boolean) method.invoke(FtFeature, VIVO_NOTCH_FEATURE);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取华为刘海屏区域的大小
     */
    public static int[] getHuaweiNotchSize(Context context) {
        int[] ret = null;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // Null is returned on any failure, which getNotchHeight treats as zero height.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        }finally {
            return ret;
        }
    }

}
