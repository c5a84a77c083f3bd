/*
 * Gives subclasses a fixed order of creation steps. onCreate makes the status bar transparent with
 * the light-status-bar flag on API 23 and up, logs the class name, inflates getLayoutId() when it
 * is positive, then calls prepareWindow, initView, onViewReady and onCreated in that order, all
 * empty here for subclasses to fill. Clicks on views that use the activity as their listener are
 * passed to handleClick. Debug messages go to Logger2 under a tag made from the runtime class
 * name.
 */
package k.g.a.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import cmgame.sdk.core.log.Logger2;

public class BaseActivity2 extends FragmentActivity implements View.OnClickListener {
    /**
     * Built from the runtime class, so each subclass logs under its own name; a subclass named
     * GameActivity logs as gamesdk_GameActivity.
     */
    public final String logTag = "gamesdk_" + this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the content frame may have no child yet, and then
        // setupStatusBar skips setFitsSystemWindows.
        setupStatusBar();
        logDebug("ActivityName => " + this.getClass().getSimpleName());
        // A non-positive id, such as the default -1, means no layout is set here and the subclass
        // must provide its own view.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        prepareWindow();
        initView();
        onViewReady();
        onCreated();
    }

    /**
     * prepare for the window
     */
    public void prepareWindow() {
    }



    public void initView() {
    }

    public void onViewReady() {

    }

    /**
     * handle view's click
     */
    public void handleClick(View v) {

    }

    /**
     * get the layoutId of the view
     * @return layoutId.<br> -1 indicates theres no need to initialize the view from a layout.
     */
    public int getLayoutId() {
        return -1;
    }

    public void onCreated() {
    }

    private void setupStatusBar() {
        // Below API 23 the status bar is left untouched.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Window window = getWindow();
            View decorView = window.getDecorView();
            ViewGroup contentChild = (ViewGroup)findViewById(android.R.id.content);
            if(contentChild.getChildCount() > 0) {
                ViewGroup contentParent = (ViewGroup) contentChild.getChildAt(0);
                if(contentParent != null){
                    contentParent.setFitsSystemWindows(true);
                }
            }
            window.setStatusBarColor(Color.TRANSPARENT);
            // ORs the flag into the current flags, so every flag already set on the decor view is
            // kept.
            decorView.setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * used to print Debug log.
     */
    public void logDebug(String msg) {
        // Null or empty messages are dropped before they reach the logger.
        if (!TextUtils.isEmpty(msg)) {
            Logger2.debug(logTag, msg);
        }
    }
    public void setStatusBarColor(String color, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the caller must pass a valid color string.
            window.setStatusBarColor(Color.parseColor(color));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int vis = window.getDecorView().getSystemUiVisibility();
                // dark=false sets bit 13 of the visibility flags and dark=true clears it; all
                // other bits are kept.
                if (!dark) {
                    vis |= (1 << 13);
                } else {
                    vis &=~ (1 << 13);
                }
                window.getDecorView().setSystemUiVisibility(vis);
            }
        }

    }

    @Override
    public void onClick(final View v) {
        handleClick(v);
    }
}
