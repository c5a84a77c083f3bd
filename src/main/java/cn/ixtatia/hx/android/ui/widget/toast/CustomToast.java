package cn.ixtatia.hx.android.ui.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one still showing instead of queueing
 * behind it.
 */
public enum CustomToast {
    INSTANCE;

    private Toast toast;

    public void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, int messageRes) {
        if (context != null)
            show(context, context.getString(messageRes), Toast.LENGTH_SHORT);
    }

    public void showErrorToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private void show(Context context, String message, int duration) {
        if (context == null || message == null)
            return;
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }
}
