/*
 * Converts between dp and px and sizes views from screen metrics, all through one cached
 * DisplayMetrics taken from the first Context that asks for it. Methods without a Context
 * parameter use the application instance from GlobalApplication. getRealScreenHeight does not use
 * the cache and queries the Activity's display on every call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import cn.ixtatia.hx.GlobalApplication;

public class ScreenUtils {
    /**
     * Set once by getDisplayMetrics2 and never refreshed, so later density or size changes are not
     * seen.
     */
    public static DisplayMetrics metrics2;

    /**
     * 类似与{@linkplain #dpToPx(Context, float)}
     * 唯一的区别就是你可以不在上下文中使用这个方法，比如在一个Activity创建之前或者
     * 传递一个Context进去比较麻烦的情况下（例如当你创建一个自定义View时）
     *
     * @param dp 需要转换的dp值
     * @return 相当于dp的单位px值
     */
    public static int dpToPxApp(float dp) {
        Context application = GlobalApplication.getInstance();
        float density = getDisplayMetrics2(application).density;
        // Adding 0.5 before truncating rounds to nearest: 5dp at density 2 gives (int) 10.5 = 10,
        // and at density 1.5 gives (int) 8.0 = 8.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 依据手机的分辨率从dp的单位转成为px
     *
     * @param context 上下文
     * @param dp      像素
     * @return 相当于dp的单位px值
     */
    public static int dpToPx(Context context, float dp) {
        float density = getDisplayMetrics2(context).density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 依据手机的分辨率从dp的单位转成为px
     *
     * @param context 上下文
     * @param dp      像素
     * @return 相当于dp的单位px值
     */
    public static float dpToPxFloat(Context context, float dp) {
        float density = getDisplayMetrics2(context).density;
        // Unrounded, e.g. 5dp at density 1.5 gives 7.5.
        return dp * density;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        if (metrics2 == null) {
            // Whichever Context calls first supplies the metrics for every later caller.
            metrics2 = context.getResources().getDisplayMetrics();
        }
        return metrics2;
    }

    /**
     * 根据将实际屏幕和dp尺寸进行转换后的宽度的百分比适配不同手机的屏幕
     *
     * @param percent    需要设置的百分比
     * @return 当前手机屏幕的真实px单位值
     */
    public static int widthPercentToPx(float percent) {
        float density = getDisplayMetrics2(GlobalApplication.getInstance()).density;
        // Reads the field directly, relying on the call above to have filled it.
        float width = metrics2.widthPixels;
        // Screen width in dp times percent: a 1080px wide screen at density 3 is 360dp, so percent
        // 0.5 gives 180.
        return (int) (width / density * percent);
    }

    /**
     * 依据手机的分辨率从 px(像素) 的单位 转成为 dp
     *
     * @param context 上下文
     * @param px      像素
     * @return int cpx
     */
    public static int pxToDp(Context context, float px) {
        float density = getDisplayMetrics2(context).density;
        // Rounds to nearest: 100px at density 3 is 33.33, plus 0.5 truncates to 33.
        return (int) (px / density + 0.5f);
    }

    /**
     * 当前设备屏幕的真实高度，包括虚拟导航栏的高度
     *
     * @param activity 当前的activity
     * @return 屏幕的真实高度
     */
    public static int getRealScreenHeight(Activity activity) {
        int realHeight = 0;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Starting value, which may exclude the navigation bar; it is kept below API 14 and
        // whenever the reflection below fails.
        realHeight = metrics.heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //API 14-16 通过反射调用Display.getRawHeight
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //API 17及以上通过反射调用Display.getRealSize
            try {
                Point mPoint = new Point();
                Method mGetRawP = Display.class.getMethod("getRealSize", Point.class);
                // getRealSize fills the passed Point with the full display size, including areas
                // the default metrics leave out.
                mGetRawP.invoke(display, mPoint);
                realHeight = mPoint.y;
            } catch (Exception e) {
            }
        }
        return realHeight;
    }

}
