/*
 * Hosts a game that runs in a web view. initView, which the base onCreate calls, creates a wrapped
 * web view inside its container, wires the refresh view to reload, creates a PageStayTimer and
 * inflates a fixed or a floating menu from a ViewStub. Menu and dialog actions lead to
 * showExitDialog, showPayDialog, onFeedbackClick and the overridable onRechargeClick. Leaving goes
 * through finishGame, which reports play time, notifies GameSession and finishes the activity.
 * Share and pay results reach page JavaScript through callJs. The web view is paused, resumed and
 * destroyed along with the activity lifecycle, and subclasses must supply reload and loadGameUrl.
 */
package k.g.a.activity;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.activity.FeedBackWebActivity;
import com.cmcm.cmgame.activity.H5PayDetailActivity;
import com.cmcm.cmgame.activity.H5PayGameActivity;
import com.cmcm.cmgame.activity.PhoneLoginActivity;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.misc.view.RefreshNotifyView;
import com.cmcm.cmgame.view.FixedMenuView;
import com.cmcm.cmgame.view.FloatMenuView;
import com.cmcm.cmgame.view.GameLoadingView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cmgame.sdk.core.GameSdk;
import lib.game.sdk.MenuItemListener;
import lib.game.sdk.PlayCallback;
import lib.game.sdk.PlayTimeManager;
import lib.game.sdk.R;
import lib.game.sdk.data.RelatedGames;
import lib.game.sdk.dialog.ExitDialog;
import lib.game.sdk.dialog.PayDialog;
import cmgame.sdk.core.log.Logger2;
import gamesdk.request.GameDataRequest;
import lib.game.sdk.session.GameSession;
import cmgame.sdk.core.util.AppInfo;
import lib.game.sdk.util.ClickUtil;
import lib.game.sdk.util.ConfigUtil;
import lib.game.sdk.util.DeviceUtil;
import lib.game.sdk.util.NetworkUtil;
import cmgame.sdk.core.util.PrefsUtil;
import lib.game.sdk.util.SystemUtil;
import lib.game.sdk.util.WebViewFactory;
import lib.game.sdk.util.WebViewWrapper;

public abstract class BaseGameActivity extends BaseActivity2 {
    public static final String EXT_GAME_ID = "ext_game_id";
    public static final String EXT_URL = "ext_url";
    public static final String EXT_ICON = "ext_icon";
    public static final String EXT_NAME = "ext_name";
    public static final String EXT_GAME_TYPE = "ext_game_type";
    public static final String EXT_H5_GAME_VERSION = "ext_h5_game_version";
    public static final String EXT_GAME_LOADING_IMG = "ext_game_loading_img";
    public static final String EXT_TYPE_TAGS = "ext_type_tags";
    public static final String EXT_SLOGAN = "ext_slogan";

    public static final String EXT_GAME_ID_SERVER = "ext_game_id_server";
    public static final String EXT_GAME_REPORT_BEAN = "ext_game_report_bean";
    public static final String EXT_MENU_STYLE = "ext_menu_style";
    public static final String REWARD_VIDEO_ID = "rewardvideoid";
    public static final String GAME_CATEGORY_TYPE = "game_category_type";

    public static final String HAVE_SET_STATE = "haveSetState";
    public Context activityContext = this;

    public static final String STARTUP_TIME_GAME_PREFIX = "startup_time_game_";
    /**
     * Joined with a game id to form a preference key; refreshRecommendGames reads such keys to
     * tell played games apart, for example game_played_flag_42 for id 42.
     */
    public static final String GAME_PLAYED_FLAG_PREFIX = "game_played_flag_";

    public String gameId;
    public String gameUrl;
    public String gameIcon;
    public String gameName;
    public String gameType;
    /**
     * Read only in initMenu, which runs inside initView during onCreate, so it must be set before
     * that point to have any effect.
     */
    public String menuStyle;
    public int gameCategory;
    public FrameLayout webContainer;
    public WebViewWrapper webView;
    public GameLoadingView loadingView;
    public RefreshNotifyView refreshView;

    // 上一次游戏时长统计时间
    public long lastPlayTime = 0;

    public ExitDialog exitDialog;
    /**
     * onPageStart compares this with the current game id, and a switch report is sent only when
     * the two differ.
     */
    public String lastGameId;

    public PageStayTimer loadTimer;

    public boolean usingX5;
    /**
     * Set by pauseWebView only on a low-memory device, so that resumeWebView calls lowOnResume
     * only after a matching lowOnPause.
     */
    public boolean lowMemoryPaused = false;
    public boolean payStarted;

    public BroadcastReceiver loginReceiver;
    public BroadcastReceiver shareReceiver;
    public boolean exitPending;
    public boolean finishedLoading = false;

    public String shareText = "";

    /**
     * Ids for the exit dialog, filled by refreshRecommendGames, which never lets the list grow
     * beyond 8 entries.
     */
    public List<String> recommendGameIds = new ArrayList<>();
    /**
     * Reset each time the pay dialog opens and set by its onPaySuccess callback; while it is true,
     * every onResume sends onShareSuccess(true) to the page.
     */
    public boolean shareSucceeded = false;

    /**
     * Called both by the login broadcast receiver and by the refresh button, so it must be safe to
     * call repeatedly.
     */
    public abstract void reload();

    public void onGameExit() {
    }


    public void onRechargeClick() {
    }

    public abstract void loadGameUrl(String url);

    public void onLoginSuccess() {
    }


    public void onShareClick() {
    }

    public boolean interceptBackPressed() {
        return false;
    }

    public void onTitleChanged(String title) {
    }

    public void onRefresh() {
    }

    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Does nothing if the stub is missing, which also covers a second call, since an inflated
     * ViewStub is no longer in the view tree. The More button opens the pay dialog only when
     * payment is enabled and the config switch (default true) is on; otherwise it falls back to
     * onRechargeClick.
     */
    private void initFixedMenu() {
        boolean payEnabled = AppInfo.isPayEnabled() ;
        boolean showMoreFlag = ConfigUtil.get("", "game_more_list_popup_switch", Boolean.TRUE, boolean.class);

        ViewStub viewStub = findViewById(R.id.fixed_menu_view_stub);
        if (viewStub == null) {
            return;
        }
        viewStub.inflate();

        FixedMenuView menuView = findViewById(R.id.fixed_menu);
        menuView.initItems(payEnabled, showMoreFlag);
        menuView.setOnItemClickListener(new FixedMenuView.OnItemClickListener() {
            @Override
            public void onExitClick() {
                showExitDialog();
            }

            @Override
            public void onMoreClick() {
                if (payEnabled && showMoreFlag) {
                    showPayDialog(100001);
                } else {
                    onRechargeClick();
                }
            }
        });
    }

    /**
     * Unlike the fixed variant, this does not check the stub for null, so the layout must contain
     * float_menu_view_stub.
     */
    private void initFloatMenu() {
        ViewStub viewStub = findViewById(R.id.float_menu_view_stub);
        viewStub.inflate();

        FloatMenuView floatMenuView = findViewById(R.id.float_menu);
        floatMenuView.setClickItemListener(new MenuItemListener.ItemCallback(){
            @Override
            public void onRecharge() {
                onRechargeClick();
            }

            @Override
            public void onFeedback() {
                onFeedbackClick();
            }

            @Override
            public void onExit() {
                showExitDialog();
            }

            @Override
            public void onLogin() {
                // Uses request code 2, the same code the pay dialog's login action uses.
                PhoneLoginActivity.start(BaseGameActivity.this, 2);
            }
        });
    }

    /**
     * Display app's launcher activity if top activity is same as root activity.
     */
    private void exitToLauncher() {
        // getRunningTasks(1) gives at most the front task. When that task's top and base
        // activities have the same class name, SystemUtil.moveToHome runs. finish runs in every
        // case, including when am is null or the list is empty.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = list.get(0);
                ComponentName top = taskInfo.topActivity;
                ComponentName root = taskInfo.baseActivity;
                if (TextUtils.equals(top.getClassName(), root.getClassName())) {
                    SystemUtil.moveToHome(this);
                    Log.w(logTag, "Show app's launcher activity.");
                }
            }
        }
        finish();
    }


    /**
     * When sharing is disabled no receiver is made, and shareReceiver stays null, so
     * unregisterShareReceiver does nothing.
     */
    private void registerShareReceiver() {
        if (!AppInfo.isShareEnabled()) {
            return;
        }
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // A missing "result" extra counts as false, so the page is told the share failed.
                boolean shareSuccess = intent.getBooleanExtra("result", false);
                if (shareSuccess) {
                    callJs("javascript:onShareSuccess(true)");
                } else {
                    callJs("javascript:onShareSuccess(false)");
                }
            }
        };
        // Registered on the application context from AppInfo, so it must be removed explicitly;
        // onDestroy does this.
        LocalBroadcastManager.getInstance(AppInfo.getContext()).registerReceiver(shareReceiver, new IntentFilter("action_game_sdk_share_result"));
    }

    private void unregisterShareReceiver() {
        // The null check plus the reset below let this run more than once without unregistering
        // twice.
        if (shareReceiver == null || AppInfo.getContext() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(AppInfo.getContext()).unregisterReceiver(shareReceiver);
        shareReceiver = null;
    }

    @Override
    public void prepareWindow() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        registerShareReceiver();
    }

    /**
     * Needs login and related games to be enabled. With more than 8 candidates, the existing list
     * is kept; a first pass adds unplayed ids that have game info, and a second pass tops up with
     * any other id that has info, stopping at 8. Example with an empty list and ids c1 to c10,
     * where c1 to c3 are played and all have info: the first pass adds c4 to c10 (7 ids), and the
     * second pass adds c1, making 8.
     */
    public void refreshRecommendGames() {
        if (!AppInfo.isLogin() || !AppInfo.isRelatedEnabled()) {
            return;
        }
        List<CmRelatedGameBean> list = RelatedGames.getRelatedGames(gameId);
        if (list == null || list.size() <= 0) {
            return;
        }

        List<String> betaList = new ArrayList<>() ;
        for (int i = 0; i < list.size(); i++) {
            betaList.add(list.get(i).getGameId());
        }
        if (betaList.size() > 8) {
            for (int i = 0; i < betaList.size() ; i++) {
                if(recommendGameIds.size() < 8){
                    String id = betaList.get(i) ;
                    if (!PrefsUtil.getBoolean(GAME_PLAYED_FLAG_PREFIX + id , false)) {
                        if (RelatedGames.getGameInfo(id) != null) {
                            recommendGameIds.add(betaList.get(i)) ;
                        }
                    }
                }
            }

            // contains() keeps this pass from re-adding ids the first pass took; the first pass
            // itself has no such check.
            for (int j = 0; j < betaList.size(); j++) {
                if (recommendGameIds.size() < 8) {
                    if (RelatedGames.getGameInfo(betaList.get(j)) != null && ! recommendGameIds.contains(betaList.get(j))) {
                        recommendGameIds.add(betaList.get(j)) ;
                    }
                }
            }
        } else {
            // With 8 or fewer candidates the list is rebuilt from scratch, so earlier entries do
            // not linger.
            recommendGameIds.clear();
            for (int j = 0; j < betaList.size(); j++) {
                if (RelatedGames.getGameInfo(betaList.get(j)) != null) {
                    recommendGameIds.add(betaList.get(j)) ;
                }
            }
        }
    }

    /**
     * The recommendation list is refreshed first so the dialog shows current ids. A user who is
     * not logged in exits at once with no dialog.
     */
    public void showExitDialog() {
        refreshRecommendGames();
        if (!AppInfo.isLogin()) {
            finishGame();
        } else {
            if (exitDialog != null) {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                exitDialog = null;
            }
            // Any earlier dialog has just been dismissed and dropped, so at most one exit dialog
            // exists. Choosing another game finishes this one first and then starts that id
            // through GameSdk.
            exitDialog = new ExitDialog(this, 2, recommendGameIds, gameName, gameId, new ExitDialog.Callback() {
                @Override
                public void onConfirm(String gameId) {
                    finishGame();
                    GameSdk.startGame(gameId);
                }

                @Override
                public void onCancel() {
                    Logger2.log(logTag, "exitPage onCancel");
                }

                @Override
                public void onExit() {
                    finishGame();
                }

            });
            exitDialog.show();
        }
    }

    /**
     * Reads the play time, reports it, notifies GameSession and leaves through exitToLauncher.
     * exitDialog is cleared first so isDialogShowing reports false while the activity finishes.
     */
    public void finishGame() {
        exitDialog = null ;

        PlayCallback playCallback = AppInfo.getPlayCallback();
        long nowTime = SystemClock.uptimeMillis();
        int playTimeInSeconds = PlayTimeManager.getInstance().getPlayTimeSeconds();
        // The play-time counter restarts once this game's time has been read.
        PlayTimeManager.getInstance().reset();
        // Reports only if no earlier finishGame happened within the last 5000 ms of uptime. For
        // example, calls at 10000 and 13000 ms report only the first, and the second call's time
        // is still reset and lost. The server report also needs reporting enabled and at least 5
        // seconds played.
        if (lastPlayTime == 0 || (nowTime - lastPlayTime) > 5000) {
            if (playCallback != null) {
                playCallback.onPlayed(gameId, playTimeInSeconds);
            }
            if (AppInfo.isReportPlayTime() && playTimeInSeconds >= 5) {
                GameDataRequest.reportPlayTime(gameId, playTimeInSeconds);
                Log.d(logTag, "play game ：" + gameId + "，playTimeInSeconds : " + playTimeInSeconds);
            }
            Log.d(logTag, "play game ：" + gameId + "，playTimeInSeconds : " + playTimeInSeconds);
        }
        // Updated even when nothing was reported, so each call within the window pushes the window
        // forward again.
        lastPlayTime = nowTime;

        GameSession.getInstance().onGameExit(getGameId2());
        exitToLauncher();
    }

    /**
     * Any local broadcast with action_login_info_update triggers reload. onDestroy does not remove
     * this receiver, so a caller must pair this with unregisterLoginReceiver.
     */
    public void registerLoginReceiver() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(logTag, "registerLoginInfoUpdateReceiver action: " + intent.getAction());
                reload();
            }
        };
        LocalBroadcastManager.getInstance(AppInfo.getContext()).registerReceiver(loginReceiver, new IntentFilter("action_login_info_update"));
    }

    /**
     * The call is silently dropped when no web view was created, for example when the layout has
     * no web container.
     */
    public void callJs(String url) {
        if (webView != null) {
            webView.androidCallJs(url);
        }
    }

    public void setExitPending() {
        this.exitPending = true;
    }

    /**
     * The normal resume runs whenever a web view exists, and lowOnResume is added only after a
     * low-memory pause. Exceptions are printed and swallowed so that a lifecycle callback does not
     * crash the activity.
     */
    public void resumeWebView() {
        try {
            if (lowMemoryPaused && SystemUtil.isLowMemoryDevice() && webView != null) {
                webView.lowOnResume();
                lowMemoryPaused = false;
            }
            if (webView != null) {
                webView.resumeWebview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFinishedLoading() {
        return finishedLoading;
    }


    /**
     * Called from BaseActivity2.onCreate after setContentView. Every view lookup here tolerates a
     * missing id except the floating menu stub. usingX5 records whether the wrapper reported X5
     * when it was created.
     */
    public void initView() {
        loadingView = findViewById(R.id.cmgame_sdk_ivGameLoading);
        webContainer = findViewById(R.id.cmgame_sdk_web_view_container);
        if (webContainer != null) {
            View view = WebViewFactory.createView(this);
            webView = WebViewFactory.wrap(view);
            webContainer.addView(view);
            if (webView.isX5()) {
                usingX5 = true;
                Logger2.log(logTag, "using-x5 WebView");
            } else {
                usingX5 = false;
                Logger2.log(logTag, "using-normal WebView");
            }
            webView.initView(this);
        }
        refreshView = findViewById(R.id.cmgame_sdk_refresh_notify_view);
        if (refreshView != null) {
            refreshView.setRefreshText(R.string.cmgame_sdk_server_error_text);
            refreshView.setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
            refreshView.showRefreshButton(true);
            refreshView.setOnRefreshClick(new RefreshNotifyView.OnRefreshClickListener() {
                @Override
                public void onRefreshClick() {
                    reload();
                }
            });
        }
        // Created before any page can start, because onPageStart uses loadTimer without a null
        // check.
        loadTimer = new PageStayTimer();
        initMenu();
    }

    /**
     * Hides loading through onLoadingChanged(false) and restarts the stay timer at each page
     * start.
     */
    public void onPageStart(String url) {
        Logger2.log(logTag, "onPageStarted is be called url is " + url);
        onLoadingChanged(false);
        loadTimer.setStartTimeMillis(System.currentTimeMillis());
        // A game switch is reported only once a load has finished and the id differs from
        // lastGameId.
        if (isFinishedLoading()) {
            if (!TextUtils.equals(lastGameId, getGameId2())) {
                GameSwitchReport.report(getGameName(), url, isUsingX5());
            }
        }
    }

    public void onPageFinished() {
    }


    public void onLoadFinished() {
    }

    public boolean isDialogShowing() {
        return exitDialog != null && exitDialog.isShowing();
    }

    public void onWebViewError() {
    }

    public boolean isUsingX5() {
        return webView != null && webView.isX5();
    }


    public void onPageReady() {
    }

    /**
     * Acts only when no network is available, swapping in the network-error text. Otherwise the
     * server-error text set in initView stays as it is.
     */
    public void showNetworkError() {
        if (!NetworkUtil.isNetworkAvailable(AppInfo.getContext())) {
            setRefreshVisible(true);
            if (refreshView != null) {
                refreshView.setRefreshText(R.string.cmgame_sdk_net_error_text);
                refreshView.setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
            }
        }
    }

    public void setRefreshVisible(boolean visible) {
        if (refreshView == null) {
            return;
        }
        if (visible) {
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
        }
    }

    private void initMenu() {
        if (this instanceof H5PayGameActivity) {
            // menuStyle 为 fixed 时用 fixed 类型，其他情况都使用 float 类型
            if ("fixed".equals(menuStyle)) {
                initFixedMenu();
            } else {
                initFloatMenu();
            }
        } else {
            // For every other activity the default is reversed: only "float" gives the floating
            // menu, and any other value, including null, gives the fixed one.
            if ("float".equals(menuStyle)) {
                initFloatMenu();
            } else {
                initFixedMenu();
            }
        }
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameId2() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getGameType() {
        return gameType;
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public void unregisterLoginReceiver() {
        if (loginReceiver == null || AppInfo.getContext() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(AppInfo.getContext()).unregisterReceiver(loginReceiver);
        loginReceiver = null;
    }

    /**
     * No dialog is shown on an activity that is finishing or destroyed.
     */
    public void showPayDialog(int pageType) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Cleared so that only a payment that succeeds in this dialog makes onResume notify the
        // page.
        shareSucceeded = false;
        PayDialog payDialog = new PayDialog(this, gameId, pageType);
        payDialog.setListener(new PayDialog.Listener() {
            @Override
            public void onRecharge() {
                onRechargeClick();
            }

            @Override
            public void onFeedback() {
                onFeedbackClick();
            }

            @Override
            public void onLogin() {
                PhoneLoginActivity.start(BaseGameActivity.this, 2);
            }

            @Override
            public void onPaySuccess() {
                shareSucceeded = true;
            }
        });
        payDialog.show();
    }

    /**
     * May be called from any thread, because the launch is posted to the UI thread.
     * ClickUtil.isFastClick drops rapid repeats. Request code 1000 links this launch to
     * onActivityResult.
     */
    public void startPayActivity(final String url, final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ClickUtil.isFastClick()) {
                    Log.i(logTag, "startPayActivity isFastClick");
                    return;
                }
                payStarted = true;
                Intent intent = new Intent(BaseGameActivity.this, H5PayDetailActivity.class);
                intent.putExtra("ext_pay_url", url);
                intent.putExtra("ext_pay_title", title);
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored, so any return from the pay screen calls the page's
        // payCallback.
        if (requestCode == 1000) {
            if (getWebView() != null) {
                getWebView().loadUrl("javascript:payCallback()");
            }
        }
    }

    public void releaseWebView() {
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    public void pauseWebView() {
        try {
            if (webView != null && SystemUtil.isLowMemoryDevice()) {
                webView.lowOnPause();
                lowMemoryPaused = true;
            }
            if (webView != null) {
                webView.pauseWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a feedback URL from device, account and game fields, where x5_status is 2 when X5 is
     * used and 1 otherwise, then opens it in the feedback activity.
     */
    public void onFeedbackClick() {
        if (TextUtils.isEmpty("https://feedback.example/index.html")) {
            return;
        }

        String url = "https://feedback.example/index.html" +
                "?" + "xaid=" + DeviceUtil.getXaid(AppInfo.getContext())
                + "&screenshot=true"
                + "&cn=" + AppInfo.getCn()
                + "&game_id=" + gameId
                + "&game_name=" + gameName
                + "&accountid=" + AppInfo.getAccountId()
                + "&game_sdk_version=" + GameSdk.getSdkVersion()
                + "&x5_status=" + (usingX5 ? 2 : 1);
        try {
            url += "&game_url=";
            // UTF-8 is always supported, so the catch is not expected to run; if it did, the URL
            // would end with an empty game_url=.
            url += URLEncoder.encode(gameUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger2.log(logTag, "onFeedbackBtnClick url: " + url);
        FeedBackWebActivity.start(this, url, "\u95ee\u9898\u53cd\u9988");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on every gain of focus, for example after a dialog closes, so the bars stay
        // hidden during play.
        if (hasFocus) {
            DeviceUtil.hideNavigation(this);
            DeviceUtil.hideStatusBar(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
        // The page is notified again on each resume for as long as shareSucceeded stays true.
        if (shareSucceeded) {
            callJs("javascript:onShareSuccess(true)");
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the web view, empties its container and removes the share receiver before
        // super.onDestroy. The login receiver is left for unregisterLoginReceiver.
        releaseWebView();
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        unregisterShareReceiver();
        super.onDestroy();
    }
}
