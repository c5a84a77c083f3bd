/*
 * Checks runtime permission state: one method inspects results delivered to a permission callback,
 * the other queries the current grant status of named permissions.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class PermissionChecker {

    public final Context appContext;

    public PermissionChecker(Context context) {
        // The application context is kept so the checker does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    private boolean isDenied(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission)
                == PackageManager.PERMISSION_DENIED;
    }

    // 是否全部授权
    public boolean allGranted(@NonNull int[] grantResults) {
        // Any single denial makes the result false; an empty array yields true.
        for (int result: grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 存在拒绝
    public boolean anyDenied(String... permission) {
        // Stops at the first denied permission; with no arguments the result is false.
        for (String per : permission) {
            if(isDenied(per)) {
                return true;
            }
        }
        return false;
    }
}
