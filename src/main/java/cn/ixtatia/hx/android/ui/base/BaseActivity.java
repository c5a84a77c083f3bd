/*
 * Base activity that the app's screens extend to share runtime-permission requests, window and
 * system-bar setup, notch padding, enter and exit transitions, a loading dialog, toasts and a
 * like-animation overlay. A permission request either calls the matching granted hook at once or
 * goes through onRequestPermissionsResult, which routes by request code. transitionType has to be
 * set before onCreate and finish run, so that playEnterAnimation and playExitAnimation pick the
 * right pair. onResume looks up the like overlay and onPause drops it, while onDestroy disposes
 * the shared disposable and closes the loading dialog.
 */
package cn.ixtatia.hx.android.ui.base;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.ad.SplashAdActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;

import com.sum.slike.SuperLikeLayout;
import com.umeng.analytics.MobclickAgent;

import app.ui.base.BaseView;
import app.shared.common.android.ui.widget.SuperLikeProvider;
import app.ui.dialog.LoadingDialog;
import app.util.NotchUtils;
import app.util.PermissionChecker;

import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Request codes passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult, so the two values must stay distinct.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1;
    public static final int PHONE_PERMISSION_REQUEST_CODE = 2;
    /**
     * Each group is checked as a whole: one denied entry causes the entire group to be requested
     * again.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PHONE_LOCATION_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Values for transitionType that playEnterAnimation and playExitAnimation match; any other
     * value leaves the system default transition.
     */
    public static final int TRANSITION_BOTTOM = 1;
    public static final int TRANSITION_RIGHT = 2;

    /**
     * Created lazily by the request methods and by onRequestPermissionsResult.
     */
    public PermissionChecker permissionHelper;
    /**
     * Replaced on every showLoading call and set to null by hideLoading once it has been
     * dismissed.
     */
    public LoadingDialog loadingDialog;
    /**
     * Subclasses store a subscription here so that onDestroy can dispose it.
     */
    public Disposable disposable;

    /**
     * Looked up in onResume and cleared in onPause, so it is non-null only while the activity is
     * resumed and its layout has the view.
     */
    public SuperLikeLayout superLikeLayout;

    public View notchPadding;

    /**
     * Checks the storage group with the lazily created checker. If any entry is denied, the system
     * dialog is shown and the answer arrives in onRequestPermissionsResult; otherwise
     * onStoragePermissionGranted runs before this method returns.
     */
    public void requestStoragePermission() {
        if (permissionHelper == null)
            permissionHelper = new PermissionChecker(this);
        if (permissionHelper.anyDenied(STORAGE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                    this,
                    STORAGE_PERMISSIONS,
                    STORAGE_PERMISSION_REQUEST_CODE);
        } else {
            onStoragePermissionGranted();
        }
    }

    /**
     * Follows the same flow as requestStoragePermission for the phone and location group and ends
     * in onPhonePermissionGranted.
     */
    public void requestPhonePermission() {
        if (permissionHelper == null)
            permissionHelper = new PermissionChecker(this);
        if (permissionHelper.anyDenied(PHONE_LOCATION_PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                    this,
                    PHONE_LOCATION_PERMISSIONS,
                    PHONE_PERMISSION_REQUEST_CODE);
        } else {
            onPhonePermissionGranted();
        }
    }

    public void showSystemUi() {
        try {
            // Resets the hide and immersive flags that earlier setSystemUiVisibility calls set on
            // the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFullScreen() {
        // requestWindowFeature only works before content is added, so setFullScreen has to be
        // called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The low-profile flag is written into the layout params rather than onto the decor
            // view, and it takes effect through setAttributes below.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // From Android P the window may draw into the short-edge cutout area, so content is
            // not pushed below the notch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Writes the edited params, including the cutout mode, back to the window; without
            // this line both params changes are lost.
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSystemUi() {
        try {
            // With the sticky immersive flag, an edge swipe shows the bars only briefly, and they
            // hide again without a call here.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 0 : 无动画，1 ：从底部弹出，2：从右侧划入
    public int transitionType = -1;

    /**
     * Must run before super.onCreate for the enter animation to use the value, as DivineActivity
     * does.
     */
    public void setTransitionType(@NonNull int transitionType) {
        this.transitionType = transitionType;
    }

    public void setImmersiveUi() {
        try {
            // Raw flag values are applied directly, with a different set from KitKat on.
            int flags = 1799;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = 5894;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from finish after super.finish. The first resource animates the activity being
     * returned to, and the second animates the one that is closing.
     */
    public void playExitAnimation() {
        switch (transitionType) {
            case TRANSITION_BOTTOM:
                overridePendingTransition(R.anim.anim_activity_scale_in, R.anim.anim_activity_bottom_out);
                break;
            case TRANSITION_RIGHT:
                overridePendingTransition(R.anim.anim_activity_scale_in, R.anim.anim_activity_right_out);
                break;
        }
    }

    /**
     * Called from onCreate before super.onCreate: the incoming screen slides in while the screen
     * below plays the scale-out animation.
     */
    public void playEnterAnimation() {
        switch (transitionType) {
            case TRANSITION_BOTTOM:
                overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_scale_out);
                break;
            case TRANSITION_RIGHT:
                overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_scale_out);
                break;
        }
    }

    /*-
     * 调整刘海高度
     */
    public void adjustNotchPadding() {
        final View notchView = findViewById(R.id.vNotchPadding);
        // Layouts without a vNotchPadding view skip the adjustment entirely.
        if (notchView == null)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before Android P the height comes from NotchUtils, and a result of 0 or less leaves
            // the view as the layout declares it.
            int height = NotchUtils.getNotchHeight(this);
            if (height > 0) {
                notchView.setVisibility(View.VISIBLE);
                notchView.getLayoutParams().height = height;
            }
        } else {
            // Root window insets are only available once the view is attached, so the cutout is
            // read in a posted runnable instead of straight away.
            notchView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception here, such as null insets, is swallowed and leaves the
                        // view unchanged.
                        DisplayCutout displayCutout = notchView.getRootWindowInsets().getDisplayCutout();
                        if (displayCutout != null) {
                            // A top inset of 40px, for example, makes the view visible at 40px
                            // tall, while a zero inset leaves it as declared.
                            if (displayCutout.getSafeInsetTop() > 0) {
                                notchView.setVisibility(View.VISIBLE);
                                notchView.getLayoutParams().height = displayCutout.getSafeInsetTop();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    //设置透明状态栏
    public void setTransparentStatusBar() {
        // Below KitKat nothing changes, and KitKat itself also ends with no change, because all
        // the work needs Lollipop or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the translucent-status flag is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why this line clears one and a
            // later line adds the other.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Content is laid out behind the status bar. From M the bar icons are drawn dark
                // for a light bar, and from O the navigation icons are too, to suit the white
                // navigation colour set below.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0)
                );
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.WHITE);
        }
    }

    /**
     * Same window setup as setTransparentStatusBar, except that the status bar takes the given
     * colour; the light-icon flags are still set from M whatever that colour is.
     */
    public void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0)
                );
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(Color.WHITE);
        }
    }

    /**
     * Ready-made listeners for back buttons. This one finishes directly, while backClickListener
     * goes through onBackPressed so that any override of back handling still runs.
     */
    public View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Expects origin as an x, y pair. Nothing is launched if origin is null or the overlay is
     * missing, as it is while the activity is paused.
     */
    public void setSuperLikeOrigin(int[] origin) {
        if (superLikeLayout != null && origin != null)
            superLikeLayout.launch(origin[0], origin[1]);
    }

    public void openSplashAd() {
        SplashAdActivity.start(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish so that overridePendingTransition applies to this closing.
        playExitAnimation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so subclasses must call setTransitionType earlier in their
        // own onCreate.
        playEnterAnimation();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Disposes only a live subscription; hideLoading then dismisses any visible dialog so it
        // does not outlive the window.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cleared so that setSuperLikeOrigin does nothing while paused; onResume looks the view up
        // again.
        this.superLikeLayout = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            if (permissionHelper == null)
                permissionHelper = new PermissionChecker(this);
            // Every result must be granted; a single storage denial closes the activity.
            if (permissionHelper.allGranted(grantResults)) {
                onStoragePermissionGranted();
            } else {
                finish();
            }
        } else if (requestCode == PHONE_PERMISSION_REQUEST_CODE) {
            // The phone hook runs for this code whatever grantResults contains.
            onPhonePermissionGranted();
        }
    }

    /**
     * Empty hooks for subclasses, called either straight from a request method or after the
     * permission dialog.
     */
    public void onStoragePermissionGranted() {

    }

    public void onPhonePermissionGranted() {

    }

    public void onSetup() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reassigned on every resume because onPause clears it; layouts without vSuperLike leave
        // it null.
        this.superLikeLayout = findViewById(R.id.vSuperLike);
        if (superLikeLayout != null) {
            superLikeLayout.setProvider(SuperLikeProvider.create(this));
        }
    }

    @Override
    public void showError(String errorMessage) {
    }

    @Override
    public void showErrorRes(int errorMessageRes) {
    }

    @Override
    public void showLoading() {
        // A dialog that is still showing is dismissed first, so only one is on screen.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                hideLoading();
        }

        // No dialog is created for a finishing activity.
        if (isFinishing())
            return;

        // A new dialog is built on every call, and this field is the only reference hideLoading
        // can reach.
        loadingDialog = new LoadingDialog(this, R.style.dialog, "加载中...");
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            // A dialog that is no longer showing keeps its reference until the next showLoading
            // replaces it.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void showToast(String message) {
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(message))
            return;
        CustomToast.INSTANCE.showToast(this, message);
    }

    @Override
    public void showToastRes(int toastRes) {
        // 0 is never a valid resource id, so it stands for no message.
        if (toastRes == 0)
            return;
        CustomToast.INSTANCE.showToast(this, toastRes);
    }


    @Override
    public void reload() {
    }
}
