/*
 * Base screen for the toolbar activities: setContentView wraps each layout in a shared frame with
 * a toolbar and installs a custom action bar view, which the title and button setters then edit.
 * On resume it sends the user to ShouYeActivity when a stored "home_time" is more than an hour
 * old. Otherwise it clears that value and starts an ActivityTimer that onPause stops. It also
 * reports resume and pause to MobclickAgent and hides the soft keyboard on finish.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.helper.ActivityTimer;

import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {
    public View actionBarView;
    Toolbar toolbar;
    int currentIndex = -1;
    boolean pending = false;

    /**
     * Created anew on each resume that does not redirect, and null until the first such resume.
     */
    private ActivityTimer timer;

    /**
     * Both home-key callbacks are left empty here; the timer is only started here and stopped
     * again by onPause.
     */
    private void startTimer() {
        this.timer = new ActivityTimer(this);
        this.timer.setListener(new ActivityTimer.HomeKeyListener() {
            @Override
            public void onHomePressed() {
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        this.timer.startWatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-to-go-back only reacts to drags that start at the left screen edge.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both overloads set activity_base as the real content and place the caller's layout
        // inside its base_container.
        super.setContentView(R.layout.activity_base);

        FrameLayout container = (FrameLayout) this.findViewById(R.id.base_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the layout_* attributes on the root of layoutResID are not
        // applied.
        container.addView(inflater.inflate(layoutResID, null));

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, since setupActionBar reads getSupportActionBar().
        setupActionBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_base);

        FrameLayout container = (FrameLayout) this.findViewById(R.id.base_container);
        container.addView(view);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupActionBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putInt("1", 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        // Back to the home screen when the app was left for more than an hour
        if (AppPrefs.getPrefs().getLong("home_time", 0) != 0 &&
                System.currentTimeMillis() - AppPrefs.getPrefs().getLong("home_time", 0) > 3600000L) {
            // Example: with home_time stored as T and the clock at T + 3,700,000 ms, the gap
            // exceeds 3,600,000 ms (one hour), so the home screen opens with needRefresh set and
            // this screen finishes. A stored 0 skips the check.
            Intent intent = new Intent(BaseActivity.this, ShouYeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseActivity.this.startActivity(intent);

            ShouYeActivity.needRefresh = true;

            BaseActivity.this.finish();
        } else {
            // Resets the mark to 0 so a later resume does not compare against a stale time.
            AppPrefs.getPrefs().edit().putLong("home_time", 0).apply();

            startTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        // timer is still null if no resume has started one, as after the redirect branch; the
        // catch keeps onPause from throwing then.
        try {
            timer.stopWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        if (toolbar.getVisibility() != View.VISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The setters below and finish all dereference actionBarView, so they depend on this
        // branch having run.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            actionBarView = inflater.inflate(R.layout.view_actionbar, null);

            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(actionBarView, params);

            // Taps on the custom bar that no child slot consumes reach onTitleClick.
            actionBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleClick();
                }
            });
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void onTitleClick() {

    }

    /**
     * Replaces the title slot's content with a fresh centered TextView: 18sp, single line, at most
     * 10 ems wide, with long text ellipsized in the middle. setTitleText builds the same view, so
     * any style change must be made in both.
     */
    public void setTitleRes(int resId) {
        ViewGroup titleScope = (ViewGroup) actionBarView.findViewById(R.id.title);
        titleScope.removeAllViews();
        TextView titleTextView = new TextView(this);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setTextColor(getResources().getColor(R.color.color_423e3b));
        titleTextView.setSingleLine();
        titleTextView.setMaxEms(10);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleTextView.setText(resId);
        titleScope.addView(titleTextView);
    }

    public void setTitleText(String title) {
        ViewGroup titleScope = (ViewGroup) actionBarView.findViewById(R.id.title);
        titleScope.removeAllViews();
        TextView titleTextView = new TextView(this);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setTextColor(getResources().getColor(R.color.color_423e3b));
        titleTextView.setSingleLine();
        titleTextView.setMaxEms(10);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleTextView.setText(title);
        titleScope.addView(titleTextView);
    }

    /**
     * The listener goes on the slot container, not on the given view, so the whole slot area is
     * the touch target.
     */
    public void setLeftButton(View view, View.OnClickListener listener) {
        ViewGroup leftBt = (ViewGroup) actionBarView.findViewById(R.id.left_bt);
        leftBt.removeAllViews();
        leftBt.addView(view);
        leftBt.setOnClickListener(listener);
    }

    /**
     * Only the views are removed; the listener set by setLeftButton stays on the container.
     */
    public void clearLeftButton() {
        ViewGroup leftBt = (ViewGroup) actionBarView.findViewById(R.id.left_bt);
        leftBt.removeAllViews();
    }

    public void setBackButton(View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.button_back, null);
        setLeftButton(v, listener);
    }

    public void setTitleBarListener(View.OnClickListener listener) {
        setBackButton(listener);
    }

    /** Lays tipView over the whole window; the listener gets its taps. */
    public void showTipView(View tipView, View.OnClickListener listener) {
        // Each call adds another full-window view on top of the decor view; nothing in this class
        // removes it.
        tipView.setOnClickListener(listener);
        ((ViewGroup) getWindow().getDecorView()).addView(tipView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRightButton(View view, View.OnClickListener listener) {
        ViewGroup rightBt = (ViewGroup) actionBarView.findViewById(R.id.right_bt);
        rightBt.removeAllViews();
        rightBt.addView(view);
        rightBt.setOnClickListener(listener);
    }

    public void clearRightButton() {
        // Same as clearLeftButton but for the right slot; the container keeps its listener.
        ViewGroup leftBt = (ViewGroup) actionBarView.findViewById(R.id.right_bt);
        leftBt.removeAllViews();
    }

    @Override
    public void finish() {
        // The keyboard is hidden with the action bar view's window token, so this needs
        // setContentView to have installed actionBarView.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(actionBarView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    static int activityCount = 0;
}
