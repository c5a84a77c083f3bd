package cn.ixtatia.hx.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.dialog.ColorPickerWidget;

/**
 * Helpers of the older screens: screen size, units, the app version, tips and the progress dialog.
 */
public class Util {

    public static DisplayMetrics getDisplayMetrics() {
        return GlobalApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    /** The installed versionCode, as sent in the "version" parameter; "0" when it cannot be read. */
    public static String getVersionCode() {
        try {
            Context context = GlobalApplication.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The webp copy of a .jpg or .png image on the image server ("a/b.jpg" gives "a/b.webp"), when
     * the platform decodes webp (AppPrefs legacy mode); any other URL is returned unchanged.
     */
    public static String getWebpUrl(String url) {
        if (TextUtils.isEmpty(url) || !AppPrefs.isLegacyMode())
            return url;
        if (url.endsWith(".jpg") || url.endsWith(".png"))
            return url.substring(0, url.length() - 4) + ".webp";
        return url;
    }

    /** Shows a toast from any thread; isLong picks the long duration. */
    public static void showTip(final String message, final boolean isLong) {
        if (TextUtils.isEmpty(message))
            return;
        AppState.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalApplication.getInstance(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showTip(int messageRes, boolean isLong) {
        showTip(GlobalApplication.getInstance().getString(messageRes), isLong);
    }

    /** A progress dialog with the default text; the caller shows it. */
    public static ColorPickerWidget showProgressDialog(Context context) {
        return showProgressDialog(context, context.getString(R.string.progress_loading));
    }

    public static ColorPickerWidget showProgressDialog(Context context, int titleRes) {
        return showProgressDialog(context, context.getString(titleRes));
    }

    public static ColorPickerWidget showProgressDialog(Context context, String title) {
        return new ColorPickerWidget(context, title);
    }

    /** A string of the app's resources. */
    public static String getString(int resId) {
        return GlobalApplication.getInstance().getString(resId);
    }

    /** Small screens (480 px wide or less) get the compact layouts. */
    public static boolean displayIs480() {
        return getDisplayMetrics().widthPixels <= 480;
    }

    /** The screen height the activity can use: the display height less the status bar. */
    public static int getScreentHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return getDisplayMetrics().heightPixels - frame.top;
    }

    /** The angle at o, in degrees, between the lines from o to a and from o to b. */
    public static double Angle1(Point o, Point a, Point b) {
        double ax = a.x - o.x, ay = a.y - o.y, bx = b.x - o.x, by = b.y - o.y;
        double cos = (ax * bx + ay * by) / (Math.sqrt(ax * ax + ay * ay) * Math.sqrt(bx * bx + by * by));
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }
}
