/*
 * Shows a toast through the application context, taking the text either as a string resource id or
 * as a string, with isLong choosing LENGTH_LONG over LENGTH_SHORT.
 */
package app.util;

import android.widget.Toast;

import cn.ixtatia.hx.GlobalApplication;

/**
 * Toast 辅助类
 *
 */
public class ToastUtils {

    /**
     * 显示Toast
     */
    public static void showToastResId(int resId, boolean isLong) {
        // Any exception, such as an unknown resource id or a call from a thread without a Looper,
        // is caught and no toast appears.
        try {
            if (isLong) {
                Toast.makeText(GlobalApplication.getInstance(), GlobalApplication.getInstance().getString(resId), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(GlobalApplication.getInstance(), GlobalApplication.getInstance().getString(resId), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示Toast
     */
    public static void showToast(String msg, boolean isLong) {
        // Errors are caught the same way; msg is passed straight to the toast.
        try {
            if (isLong) {
                Toast.makeText(GlobalApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(GlobalApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

}
