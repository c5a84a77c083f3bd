/*
 * Builds a divination almanac page from a cached almanac record: a daily-draw card, a live clock
 * card for the current two-hour period, a compass card with god directions, a calendar card and a
 * native ad card. initViews binds the card views, subscribes to the event bus and starts ad
 * selection. loadAlmanac later reads the cached almanac, fills the summary and calendar, and
 * starts a one-second clock. Each tick redraws the time bar and, when the period index changes,
 * refreshes the period and compass texts, which both read almanac and shichenIndex. The
 * orientation sensor drives the compass, and the two ad loaders fall back to each other once.
 */
package app.ui.divine.almanac;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ads.AdSdkHelper;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.ui.base.BaseFragment;
import app.ui.dialog.DrawDialog;
import app.util.AdConfig;
import app.util.LinkRouter;
import app.util.TimeUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.divine.DivineCalendarDetailActivity;
import cn.ixtatia.hx.android.ui.divine.DivineDrawActivity;
import cn.ixtatia.hx.android.ui.divine.DivineShichenActivity;
import cn.ixtatia.hx.android.ui.widget.CompassView;
import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.bean.DrawBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class DivineAlmanacFragment extends BaseFragment {

    //时间遮罩的最大宽度比例
    public static final float dayArcScale = 0.8679f;
    /**
     * Seconds in one hour; twice this value (7200) is the length of the two-hour block the time
     * bar in updateClock measures against.
     */
    public static final float secondsPerHour = 3600.0f;

    /**
     * Set from the "toDraw" argument; when true and no draw is saved, loadAlmanac opens the draw
     * dialog, and showDrawDialog clears it so a later loadAlmanac does not open it again.
     */
    public boolean toDraw = false;
    /**
     * Marker texts that parseDirections looks for in each cx token and strips out, leaving only
     * the bare direction name to look up.
     */
    public static final String wealthGodName = "财神";
    public static final String joyGodName = "喜神";
    public SensorManager sensorManager;
    public SensorEventListener sensorListener;
    /**
     * Ad plan from preferences; null or rule 5 means no ad is requested, and both loaders read
     * their slot ids from it, so they only run after chooseAdByRule's null check.
     */
    public AdConfigBean.AdPlanBean detailPlan = null;
    public TTAdNative adNative;
    /**
     * Eight directions in clockwise order starting at north; an entry's position is the index
     * parseDirections hands to the compass, so reordering this list changes which arrow is drawn.
     */
    public static final List<String> compassDirections = new ArrayList<>(
            Arrays.asList("正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北")
    );
    /**
     * Event bus subscription created in subscribeMessages and disposed in onDestroy.
     */
    public io.reactivex.disposables.Disposable disposable4;
    /**
     * Holds the single live clock subscription; startClock disposes any earlier one before
     * replacing it.
     */
    private io.reactivex.disposables.Disposable clockDisposable;
    /**
     * Cached almanac set by loadAlmanac; null until then, so readers rely on refreshAlmanac's
     * check or their own.
     */
    public AlmanacBean almanac;
    public ConstraintLayout drawLayout, timeLayout, positionLayout, calendarLayout;
    public ImageView drawAvatar, timeAvatar, positionAvatar, calendarAvatar;
    public TextView drawUserName, timeUserName, positionUserName, calendarUserName;
    public TextView contentText, drawTitleText, drawInfoText, startDrawText; //抽签
    public ImageView drawImage;
    public ImageView timeCountImage;
    public TextView timeText; //时辰
    public View timeCover;
    public CompassView compassView; //指南针
    public ConstraintLayout adLayout;
    public ConstraintLayout timeMoveLayout;
    public TextView positionInfoText; //指南针描述
    /**
     * Index of the current two-hour period from TimeUtils.hourToShichenIndex; -1 until the first
     * clock tick, so that tick always differs and triggers updateShichen and updateCompass.
     */
    public int shichenIndex = -1; //当前时辰

    /**
     * Passes toDraw through the argument bundle so it survives fragment re-creation; initViews
     * reads it back under the same key.
     */
    public static DivineAlmanacFragment newInstance(boolean toDraw) {

        Bundle args = new Bundle();
        args.putBoolean("toDraw", toDraw);
        DivineAlmanacFragment fragment = new DivineAlmanacFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks which network to request from the plan rule and the value stored by the last load
     * (loadTencentAd stores 1, loadToutiaoAd stores 2). Rule 1 starts with loadToutiaoAd and rule
     * 2 with loadTencentAd; rule 6 alternates, e.g. a stored 1 gives loadToutiaoAd and a stored 2
     * gives loadTencentAd. Rule 5, unknown rules and a null plan request nothing, so the ad card
     * stays hidden as initViews left it.
     */
    private void chooseAdByRule() {
        if (detailPlan == null || detailPlan.getRule() == 5) {
            return;
        }
        int ad = PreferenceRepository.INSTANCE.getLastDivineAd();
        switch (detailPlan.getRule()) {
            case 1:
                loadToutiaoAd(false);
                break;
            case 2:
                loadTencentAd(false);
                break;
            case 3:
                // Rule 3 uses loadToutiaoAd only for a stored 3; any other value falls through
                // into rule 6's alternation on purpose.
                if (ad == 3) {
                    loadToutiaoAd(false);
                    break;
                }
                // 否则按规则6处理
            case 6:
                // Only rule 6 itself reaches here with a stored 3, since rule 3 breaks on that
                // value; it then picks loadTencentAd.
                if (ad == 3) {
                    loadTencentAd(false);
                    break;
                }
                if (ad == 1) {
                    loadToutiaoAd(false);
                } else {
                    loadTencentAd(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records 1 as the last network before requesting, so the next rule-6 choice switches even if
     * this request fails. With isLastFallback false a no-fill hands over to loadToutiaoAd(true);
     * with true this is already the second attempt and failure stops, so one chooseAdByRule call
     * makes at most two requests.
     */
    private void loadTencentAd(boolean isLastFallback) {
        PreferenceRepository.INSTANCE.setLastDivineAd(1);
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(),
                adSize, detailPlan.getTencentAd(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (isLastFallback) {
                    return;
                }
                loadToutiaoAd(true);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty result is handled like onNoAD so both kinds of failure follow the same
                // fallback rule.
                if (list == null || list.isEmpty()) {
                    if (isLastFallback) {
                        return;
                    }
                    loadToutiaoAd(true);
                    return;
                }
                // Only the first view is used because loadAD below asks for a single ad.
                showNativeAd(null, list.get(0));
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing hides the whole card, header included, not just the ad view.
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        nativeExpressAD.setVideoOption(AdConfig.createVideoOption());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Turns a cx string into compass indexes: [0] for the joy marker and [1] for the wealth
     * marker, each -1 when absent or when the remaining text is not in compassDirections. Only the
     * first two space-separated tokens are read, and a match in the second token overwrites one
     * from the first. For example "喜神东北 财神正南" gives {1, 4}.
     */
    private int[] parseDirections(String cx) {
        int[] indexes = new int[]{-1, -1};
        String[] tmforDir = cx.split(" ");
        String godDirection = tmforDir.length > 0 ? tmforDir[0] : "";
        String godDirection2 = tmforDir.length > 1 ? tmforDir[1] : "";
        if (godDirection.contains(joyGodName)) {
            String direction = godDirection.replace(joyGodName, "");
            int index = compassDirections.indexOf(direction);
            indexes[0] = index;
        }
        if (godDirection.contains(wealthGodName)) {
            String direction = godDirection.replace(wealthGodName, "");
            int index2 = compassDirections.indexOf(direction);
            indexes[1] = index2;
        }
        if (godDirection2.contains(joyGodName)) {
            String direction = godDirection2.replace(joyGodName, "");
            int index = compassDirections.indexOf(direction);
            indexes[0] = index;
        }
        if (godDirection2.contains(wealthGodName)) {
            String direction = godDirection2.replace(wealthGodName, "");
            int index2 = compassDirections.indexOf(direction);
            indexes[1] = index2;
        }
        return indexes;
    }

    /**
     * Same flow as loadTencentAd for the other network: records 2 first, asks for one express ad
     * as wide as the screen in dp, and on error or an empty list falls back to loadTencentAd(true)
     * unless this call is already the fallback.
     */
    private void loadToutiaoAd(boolean isLastFallback) {
        PreferenceRepository.INSTANCE.setLastDivineAd(2);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(detailPlan.getToutiaoAd())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()), 0)
                .setAdCount(1)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if (isLastFallback) {
                    return;
                }
                loadTencentAd(true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    if (isLastFallback) {
                        return;
                    }
                    loadTencentAd(true);
                    return;
                }
                showNativeAd(list.get(0), null);
            }
        });
    }

    /**
     * Listens on the shared event bus on the main thread and, on a successful draw, reruns
     * updateSummary, which also refreshes the draw card so it switches to its drawn state without
     * reloading the page.
     */
    private void subscribeMessages() {
        disposable4 = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        // Casts every bus item, so anything posted on this bus is expected to be
                        // an RxMessages.
                        return (RxMessages) o;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages rxMessages) throws Exception {
                        // Skips events once the fragment has been detached.
                        if (rxMessages == null || DivineAlmanacFragment.this.isDetached()) {
                            return;
                        }
                        switch (rxMessages.getType()) {
                            case RxMessages.DIVINE_DRAW_SUCCESS:
                                updateSummary();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Removes whichever listener registerSensor last stored in sensorListener; called from
     * onPageHidden.
     */
    private void unregisterSensor() {
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * Reads the saved draw on every call, so it reflects a draw made in the dialog or elsewhere.
     * With a draw the button shows "解" plus the drawn type and name; without one it shows "抽" and
     * hides both result texts. Both the image and the button lead to onDrawClick.
     */
    private void updateDrawSection() {
        DrawBean drawBean = PreferenceRepository.INSTANCE.getDraw();
        if (drawBean != null) {
            startDrawText.setText("解");
            drawTitleText.setVisibility(View.VISIBLE);
            drawInfoText.setVisibility(View.VISIBLE);
            // Type and name are joined by a space; an empty type drops the space as well, leaving
            // just the name.
            drawInfoText.setText((TextUtils.isEmpty(drawBean.getType()) ? "" : drawBean.getType() + " ") +
                    drawBean.getName());
            GlideUtils.loadRoundedResource(drawImage, R.drawable.divine_draw_bg_image);
        } else {
            startDrawText.setText("抽");
            drawTitleText.setVisibility(View.GONE);
            drawInfoText.setVisibility(View.GONE);
            GlideUtils.loadRoundedUrl(drawImage, "http://cdn.example//uploads/sns/post/202006/22/1592827646_3845a8cf3b54678c4470.png");
        }
        // Listeners are set again on every refresh; setOnClickListener replaces the earlier one,
        // so repeated calls do not stack handlers.
        drawLayout.findViewById(R.id.vDraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDrawClick();
            }
        });
        startDrawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDrawClick();
            }
        });
    }

    /**
     * One of the two arguments is expected to be non-null; both null hides the card. The header
     * avatar and text come from AdConfig's random picks, then addAdView attaches the ad itself.
     */
    private void showNativeAd(TTNativeExpressAd ad, NativeExpressADView adView) {
        if (ad == null && adView == null) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        ImageView avatar = adLayout.findViewById(R.id.ivUserAvatar);
        TextView userName = adLayout.findViewById(R.id.tvUserName);
        FrameLayout adContainer = adLayout.findViewById(R.id.flContainer);
        GlideUtils.loadResourceWithPlaceholder(avatar, AdConfig.randomAdImageId());
        userName.setText(AdConfig.randomAdText());
        addAdView(adView, ad, adContainer);
    }

    /**
     * Fills the calendar card from almanac, which must already be loaded (refreshAlmanac checks).
     * A currentMillis at or below 0 leaves the day and month texts untouched.
     */
    private void updateCalendar(long currentMillis) {
        TextView nongli = calendarLayout.findViewById(R.id.tvNongli);

        String gzContent = "今日：";
        // The first ganzhi entry follows the prefix; nongli adds its second and third words only
        // when it splits into exactly three, e.g. "A B C" appends "，B，C" while a two-word value
        // adds nothing.
        if (almanac.getGanzhi() != null && almanac.getGanzhi().size() > 0) {
            gzContent = "今日：" + almanac.getGanzhi().get(0);
        }
        if (!TextUtils.isEmpty(almanac.getNongli())) {
            String[] nongliArr = almanac.getNongli().split(" ");
            if (nongliArr.length == 3) {
                gzContent = gzContent + "，" + nongliArr[1] + "，" + nongliArr[2];
            }
        }
        nongli.setText(gzContent);

        if (currentMillis > 0) {
            TextView tvDay = calendarLayout.findViewById(R.id.tvDay);
            tvDay.setText(TimeUtils.formatDay(currentMillis));
            TextView tvDayInfo = calendarLayout.findViewById(R.id.tvDayInfo);
            tvDayInfo.setText(TimeUtils.formatMonthWeek(currentMillis));
        }

        ImageView ri = calendarLayout.findViewById(R.id.ivRi);
        TextView tvRiInfo = calendarLayout.findViewById(R.id.tvRiInfo);
        // A missing ri or chong leaves that image and text as they were.
        if (almanac.getRi() != null) {
            GlideUtils.loadImage(ri, LinkRouter.toImageUrl(almanac.getRi().getImage()));
            tvRiInfo.setText(almanac.getRi().getName() + "日");
        }

        ImageView chong = calendarLayout.findViewById(R.id.ivChong);
        TextView tvChongInfo = calendarLayout.findViewById(R.id.tvChongInfo);
        if (almanac.getChong() != null) {
            GlideUtils.loadImage(chong, LinkRouter.toImageUrl(almanac.getChong().getImage()));
            tvChongInfo.setText("冲"+almanac.getChong().getName());
        }

        String zhiRi = almanac.getZhiri();
        TextView tvHuangDaoTitle = calendarLayout.findViewById(R.id.tvHuangDaoTitle);
        TextView huangDao = calendarLayout.findViewById(R.id.tvHuangDao);
        if (!TextUtils.isEmpty(zhiRi)) {
            // Any zhiri containing "黄道日" gets the first style; every other non-empty value is
            // shown as "黑道日".
            if (zhiRi.contains("黄道日")) {
                tvHuangDaoTitle.setBackgroundResource(R.drawable.divine_yi_bg);
                tvHuangDaoTitle.setText("黄道日");
            } else {
                tvHuangDaoTitle.setBackgroundResource(R.drawable.divine_riji_bg);
                tvHuangDaoTitle.setText("黑道日");
            }
            // Only the text before the bracket is shown; without a "(" the whole value is.
            int bracket = zhiRi.indexOf("(");
            String sString = bracket >= 0 ? zhiRi.substring(0, bracket) : zhiRi;
            // sheng12 is appended as returned, even when it is null.
            huangDao.setText("值日星神 " + sString + "，十二神 "+almanac.getSheng12());
        }

        TextView tvRiYi = calendarLayout.findViewById(R.id.tvRiYi);
        tvRiYi.setText(almanac.getYi());

        TextView tvJi = calendarLayout.findViewById(R.id.tvRiJi);
        tvJi.setText(almanac.getJi());

        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DivineCalendarDetailActivity.start(getContext());
            }
        });
    }

    /**
     * Shows the directions for the current period and points the compass arrows; does nothing
     * until both almanac and a period index exist, so the first clock tick after loadAlmanac is
     * what fills it.
     */
    private void updateCompass() {
        if (almanac == null || shichenIndex < 0) {
            return;
        }
        AlmanacBean.TBean tBean = almanac.getShichen(shichenIndex);
        if (tBean == null) {
            return;
        }
        String content = "诸神方位：";
        // cx holds the directions as space-separated tokens; the first two are shown joined by a
        // comma, and the same string goes through parseDirections to place the arrows.
        String[] tmforDir = tBean.getCx().split(" ");
        String godDirection = tmforDir.length > 0 ? tmforDir[0] : "";
        if (godDirection != null) {
            content = content + godDirection;
        }
        if (tmforDir.length > 1) {
            String wealthDirection = tmforDir[1];
            if (wealthDirection != null) {
                content = content + "，" + wealthDirection;
            }
        }
        positionInfoText.setText(content);

        int[] indexes = parseDirections(tBean.getCx());
        compassView.setArrowIndexes(indexes[0], indexes[1]);
    }

    /**
     * Summary text for the draw card: first ganzhi, the nongli words as in updateCalendar, then
     * "<ri>日冲<chong>" when both ri and chong exist. It ends by refreshing the draw section, which
     * is why the draw-success event only needs this method.
     */
    private void updateSummary() {
        String gzContent = "";
        if (almanac.getGanzhi() != null && almanac.getGanzhi().size() > 0) {
            gzContent = almanac.getGanzhi().get(0);
        }
        if (!TextUtils.isEmpty(almanac.getNongli())) {
            String[] nongliArr = almanac.getNongli().split(" ");
            if (nongliArr.length == 3) {
                gzContent = gzContent + "，" + nongliArr[1] + "，" + nongliArr[2];
            }
        }
        if (almanac.getRi() != null && almanac.getChong() != null) {
            gzContent = gzContent + "，" + almanac.getRi().getName()+"日冲"+almanac.getChong().getName();
        }
        contentText.setText(gzContent);
        updateDrawSection();
    }

    /**
     * Clears toDraw before showing; the child fragment manager ties the dialog to this fragment's
     * lifecycle.
     */
    private void showDrawDialog() {
        toDraw = false;
        DrawDialog.newInstance().show(getChildFragmentManager(), "draw");
    }

    /**
     * Fills the time card for shichenIndex, which also indexes TimeUtils.SHICHEN_NAMES and
     * TimeUtils.getShichenRange; the guard keeps the -1 start value out.
     */
    private void updateShichen() {
        if (almanac == null || shichenIndex < 0) {
            return;
        }
        AlmanacBean.TBean tBean = almanac.getShichen(shichenIndex);
        if (tBean == null) {
            return;
        }
        String shichenName = TimeUtils.SHICHEN_NAMES[shichenIndex] + "时";
        TextView tvShichen = timeLayout.findViewById(R.id.tvShichen);
        String shichenContent = "当前时辰：" + shichenName;
        if (!TextUtils.isEmpty(tBean.getSz())) {
            // The header drops every "时" from sz, while tvJxLeft below shows sz unchanged.
            shichenContent = shichenContent + " " + tBean.getSz().replace("时", "");
        }
        tvShichen.setText(shichenContent);

        TextView tvJx = timeLayout.findViewById(R.id.tvJx);
        tvJx.setText(tBean.getJx());
        // Only an exact "吉" gets the good style; any other value, including null, gets the other.
        if ("吉".equals(tBean.getJx())) {
            tvJx.setBackgroundResource(R.drawable.divine_ji_bg);
        } else {
            tvJx.setBackgroundResource(R.drawable.divine_xiong_bg);
        }

        TextView tvJxLeft = timeLayout.findViewById(R.id.tvJxLeft);
        tvJxLeft.setText(shichenName + "：" + tBean.getSz());

        TextView tvJxRight = timeLayout.findViewById(R.id.tvJxRight);
        tvJxRight.setText(TimeUtils.getShichenRange(shichenIndex));

        TextView tvChong = timeLayout.findViewById(R.id.tvTimeChong);
        tvChong.setText(tBean.getCs());

        TextView tvShiyi = timeLayout.findViewById(R.id.tvShiyi);
        tvShiyi.setText(tBean.getSy());

        TextView tvShiji = timeLayout.findViewById(R.id.tvShiji);
        tvShiji.setText(tBean.getSj());
    }

    /**
     * updateCalendar gets the almanac date converted to millis by TimeUtils.
     */
    private void refreshAlmanac() {
        if (almanac != null) {
            updateSummary();
            updateCalendar(TimeUtils.parseDateToMillis(almanac.getDate()));
        }
    }

    /**
     * A saved draw opens its detail screen; no draw yet opens the draw dialog.
     */
    private void onDrawClick() {
        DrawBean drawBean = PreferenceRepository.INSTANCE.getDraw();
        if (drawBean != null) {
            DivineDrawActivity.start(getContext());
        } else {
            showDrawDialog();
        }
    }

    /**
     * Runs once a second: writes the clock as H:MM:SS with the hour unpadded (e.g. 9:05:07),
     * refreshes the period texts on a period change, and resizes the time cover.
     */
    private void updateClock() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String timeText = "";
        timeText += hour + ":";
        if (minute < 10) {
            timeText += "0";
        }
        timeText += minute + ":";
        if (second < 10) {
            timeText += "0";
        }
        timeText += second;
        this.timeText.setText(timeText);

        // Comparing first keeps the text and compass updates to once per period instead of every
        // second.
        int newShichenIndex = TimeUtils.hourToShichenIndex(hour);
        if (shichenIndex != newShichenIndex) {
            shichenIndex = newShichenIndex;
            updateShichen();
            updateCompass();
        }

        // Position inside a two-hour block: odd hours count from 0 and even hours add 3600, so a
        // block is taken to start at an odd hour. Example: 13:30:00 gives 1800 and scale
        // (7200-1800)/7200*0.8679 ≈ 0.651; 14:30:00 gives 5400 and ≈ 0.217.
        float currentSecond = minute * 60 + second;
        if (hour % 2 == 0) {
            currentSecond = currentSecond + secondsPerHour;
        }
        float maxSecond = secondsPerHour * 2;
        float scale = (maxSecond - currentSecond) / maxSecond * dayArcScale;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(timeMoveLayout);

        // Clearing first drops the old START or END link; without it both sides could stay
        // connected after the switch below.
        constraintSet.clear(this.timeText.getId());
        constraintSet.constrainWidth(this.timeText.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(this.timeText.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.connect(this.timeText.getId(), ConstraintSet.TOP, R.id.ivTimeCount, ConstraintSet.TOP);
        // Below 0.2 the text moves to the other side of ivTimeCount; by the formula above this
        // happens once currentSecond passes 5541, about 32 min 21 s into an even hour.
        if (scale >= 0.2f) {
            constraintSet.connect(this.timeText.getId(), ConstraintSet.START, R.id.ivTimeCount, ConstraintSet.END);
        } else {
            constraintSet.connect(this.timeText.getId(), ConstraintSet.END, R.id.ivTimeCount, ConstraintSet.START);
        }

        // The cover width is a percentage of timeMoveLayout, shrinking from 0.8679 toward 0 across
        // the block.
        constraintSet.constrainPercentWidth(timeCover.getId(), scale);
        constraintSet.applyTo(timeMoveLayout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_divine_calendar;
    }

    /**
     * Order matters: detailPlan and adNative are set and the ad card hidden before chooseAdByRule,
     * since the loaders read both and only a successful load shows the card.
     */
    @Override
    public void initViews() {
        if (getArguments() != null) {
            toDraw = getArguments().getBoolean("toDraw", false);
        }
        detailPlan = PreferenceRepository.INSTANCE.getDetailPlan();
        adNative = AdSdkHelper.getAdManager().createAdNative(GlobalApplication.getInstance());
        //获取传感器管理器
        sensorManager = (SensorManager) GlobalApplication
                .getInstance().getSystemService(Context.SENSOR_SERVICE);
        // Each card repeats the same header ids, so views are looked up inside their own card
        // rather than from rootView.
        drawLayout = rootView.findViewById(R.id.clDraw);
        drawAvatar = drawLayout.findViewById(R.id.ivUserAvatar);
        drawUserName = drawLayout.findViewById(R.id.tvUserName);
        GlideUtils.loadResourceWithPlaceholder(drawAvatar, R.drawable.divine_avat02);
        drawUserName.setText("星语-每日灵签");
        contentText = drawLayout.findViewById(R.id.tvContent);
        drawTitleText = drawLayout.findViewById(R.id.tvDrawTitle);
        drawInfoText = drawLayout.findViewById(R.id.tvDrawInfo);
        startDrawText = drawLayout.findViewById(R.id.tvStartDraw);
        drawImage = drawLayout.findViewById(R.id.vDraw);

        timeLayout = rootView.findViewById(R.id.clTime);
        timeAvatar = timeLayout.findViewById(R.id.ivUserAvatar);
        timeUserName = timeLayout.findViewById(R.id.tvUserName);
        GlideUtils.loadResourceWithPlaceholder(timeAvatar, R.drawable.divine_avat07);
        timeUserName.setText("十二时辰吉凶");
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DivineShichenActivity.start(getContext());
            }
        });
        timeMoveLayout = timeLayout.findViewById(R.id.clTimeMove);
        timeCountImage = timeLayout.findViewById(R.id.ivTimeCount);
        timeText = timeLayout.findViewById(R.id.tvTimeCount);
        timeCover = timeLayout.findViewById(R.id.vTimeCover);

        positionLayout = rootView.findViewById(R.id.clPosition);
        positionAvatar = positionLayout.findViewById(R.id.ivUserAvatar);
        positionUserName = positionLayout.findViewById(R.id.tvUserName);
        compassView = positionLayout.findViewById(R.id.vCompass);
        positionInfoText = positionLayout.findViewById(R.id.tvPositionInfo);
        GlideUtils.loadResourceWithPlaceholder(positionAvatar, R.drawable.divine_avat08);
        positionUserName.setText("诸神方位");

        calendarLayout = rootView.findViewById(R.id.clCalendar);
        calendarAvatar = calendarLayout.findViewById(R.id.ivUserAvatar);
        calendarUserName = calendarLayout.findViewById(R.id.tvUserName);
        GlideUtils.loadResourceWithPlaceholder(calendarAvatar, R.drawable.divine_avat09);
        calendarUserName.setText("中华黄历");

        adLayout = rootView.findViewById(R.id.clAd);
        adLayout.setVisibility(View.GONE);

        subscribeMessages();
        chooseAdByRule();
    }

    /**
     * Registers the sensor listener here and in onResumeAgain; onPageHidden removes it.
     */
    @Override
    public void onLazyLoad() {
        registerSensor();
    }

    @Override
    public void onPageHidden() {
        unregisterSensor();
    }

    @Override
    public void onResumeAgain() {
        registerSensor();
    }

    /**
     * Each call builds a new listener and stores it for unregisterSensor; values[0] of the
     * orientation sensor is the azimuth in degrees, passed straight to the compass at the game
     * update rate.
     */
    private void registerSensor() {
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                compassView.setVal(sensorEvent.values[0]);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        //注册监听
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Attaches one ad view to the container, preferring the NativeExpressADView when both are
     * given. If that view is already the first child it returns early; otherwise it empties the
     * container and detaches the view from any old parent first, since Android throws when a view
     * that already has a parent is added.
     */
    public void addAdView(NativeExpressADView nativeExpressADView, TTNativeExpressAd ttNativeExpressAd, final FrameLayout mExpressContainer) {
        if (mExpressContainer == null) {
            return;
        }
        if (nativeExpressADView != null) {
            mExpressContainer.setVisibility(View.VISIBLE);
            if (mExpressContainer.getChildCount() > 0 && mExpressContainer.getChildAt(0) == nativeExpressADView) {
                return;
            }
            if (mExpressContainer.getChildCount() > 0) {
                mExpressContainer.removeAllViews();
            }
            if (nativeExpressADView.getParent() != null) {
                ViewGroup parent = (ViewGroup) nativeExpressADView.getParent();
                parent.removeView(nativeExpressADView);
            }
            mExpressContainer.addView(nativeExpressADView);
            nativeExpressADView.render();
        } else if (ttNativeExpressAd != null) {
            // This branch renders before the already-attached check, unlike the branch above,
            // which renders only after adding.
            ttNativeExpressAd.render();
            mExpressContainer.setVisibility(View.VISIBLE);
            final View adView = ttNativeExpressAd.getExpressAdView();
            if (mExpressContainer.getChildCount() > 0 && mExpressContainer.getChildAt(0) == adView) {
                return;
            }
            if (mExpressContainer.getChildCount() > 0) {
                mExpressContainer.removeAllViews();
            }
            if (adView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                parent.removeView(adView);
            }
            mExpressContainer.addView(adView);
            // Choosing a dislike reason hides the whole ad card.
            ttNativeExpressAd.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }
    }

    /**
     * Loads the cached almanac and fills the page, opens the draw dialog only if it was requested
     * and nothing is drawn yet, then starts the clock, whose first tick fills the period and
     * compass cards.
     */
    public void loadAlmanac() {
        almanac = PreferenceRepository.INSTANCE.getAlmanacBean();
        refreshAlmanac();
        if (toDraw) {
            DrawBean drawBean = PreferenceRepository.INSTANCE.getDraw();
            if (drawBean == null) {
                showDrawDialog();
            }
        }
        startClock();
    }

    /**
     * Disposes both subscriptions so neither the bus nor the clock keeps updating views after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable4 != null && !disposable4.isDisposed()) {
            disposable4.dispose();
        }
        if (clockDisposable != null && !clockDisposable.isDisposed()) {
            clockDisposable.dispose();
        }
    }

    /**
     * Ticks at once and then every second, delivering on the main thread; onSubscribe disposes any
     * earlier clock, so calling this again leaves a single running timer.
     */
    public void startClock() {
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //生产线程设置
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //消费线程设置
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        if (clockDisposable != null && !clockDisposable.isDisposed()) {
                            clockDisposable.dispose();
                        }
                        clockDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        updateClock();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
