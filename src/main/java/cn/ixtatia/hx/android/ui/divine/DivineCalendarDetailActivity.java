/*
 * Shows one day's almanac, read from PreferenceRepository, and lets the user share it as an image
 * card. onCreate fills the page once. The day, ri, chong and nongli TextViews are kept in fields
 * because shareAlmanac later copies their text onto the card. When either the ri or the chong
 * bitmap is missing or recycled, share fetches them on an io thread before calling shareAlmanac.
 * shareAlmanac renders a detached card to a bitmap and hands it to ShareHelper. onDestroy disposes
 * the pending fetch and recycles both bitmaps.
 */
package cn.ixtatia.hx.android.ui.divine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util.ShareHelper;
import app.util.TimeUtils;
import app.util.LinkRouter;
import app.glide.ext.ImageLoader;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * @类名： 今日黄历页
 */
public class DivineCalendarDetailActivity extends BaseActivity {

    /**
     * Kept as fields so shareAlmanac can copy the page text onto the share card. dayView and
     * dayInfoView are assigned only when the almanac date parses to a positive time.
     */
    public TextView dayView;//日
    public TextView dayInfoView;//日信息
    public TextView riInfoView;
    public TextView chongInfoView;//冲信息
    public TextView nongliView;//农历
    /**
     * Holds the subscription of the latest bitmap fetch started by share; each new fetch
     * overwrites it, and onDestroy disposes it.
     */
    public Disposable disposable;
    /**
     * Both bitmaps are filled on an io thread by share and drawn onto the share card, then reused
     * on later shares while neither is null or recycled.
     */
    public Bitmap riBitmap = null;//日图片
    public Bitmap chongBitmap = null;//冲图片

    /**
     * No extras are passed; the page takes its data from PreferenceRepository, not from the
     * intent.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, DivineCalendarDetailActivity.class);
        context.startActivity(it);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divine_calendar_detail);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        //初始化资源
        AlmanacBean almanacBean = PreferenceRepository.INSTANCE.getAlmanacBean();
        // Without stored almanac data there is nothing to show, so the page closes before any view
        // is bound.
        if (almanacBean == null) {
            finish();
            return;
        }
        // A non-positive result counts as an unparsable date: the title, day and day info keep
        // their layout text and their fields stay null.
        long time = TimeUtils.parseDateToMillis(almanacBean.getDate());
        if (time > 0) {
            TextView tvTitle = findViewById(R.id.tvTitle);
            dayView = findViewById(R.id.tvDay);
            dayInfoView = findViewById(R.id.tvDayInfo);
            tvTitle.setText(TimeUtils.formatYearMonth(time));
            dayView.setText(TimeUtils.formatDay(time));
            dayInfoView.setText(TimeUtils.formatMonthWeek(time));
        }
        ImageView ivRi = findViewById(R.id.ivRi);
        riInfoView = findViewById(R.id.tvRiInfo);
        // When ri is absent, the image and its label keep their layout content; the label takes
        // the name plus "日", so name X gives "X日".
        if (almanacBean.getRi() != null) {
            ImageLoader.loadImage(ivRi, LinkRouter.toImageUrl(almanacBean.getRi().getImage()));
            riInfoView.setText(almanacBean.getRi().getName() + "日");
        }
        ImageView ivChong = findViewById(R.id.ivChong);
        chongInfoView = findViewById(R.id.tvChongInfo);
        if (almanacBean.getChong() != null) {
            ImageLoader.loadImage(ivChong, LinkRouter.toImageUrl(almanacBean.getChong().getImage()));
            // The label is "冲" plus the name, so name Y gives "冲Y".
            chongInfoView.setText("冲" + almanacBean.getChong().getName());
        }
        nongliView = findViewById(R.id.tvNongli);
        // The text starts from the first ganzhi entry, or from "" when there is none. For ganzhi
        // ["A","B","C"] and nongli "P Q R" the result is "A，Q，R"; with no ganzhi it is "，Q，R".
        String nongli = "";
        if (almanacBean.getGanzhi() != null && almanacBean.getGanzhi().size() > 0) {
            nongli = almanacBean.getGanzhi().get(0);
        }
        if (!TextUtils.isEmpty(almanacBean.getNongli())) {
            String[] nongliArr = almanacBean.getNongli().split(" ");
            // Only a nongli of exactly three space-separated parts adds text, and its first part
            // is dropped; any other shape leaves only the ganzhi entry.
            if (nongliArr.length == 3) {
                nongli += "，" + nongliArr[1] + "，" + nongliArr[2];
            }
        }
        nongliView.setText(nongli);
        TextView tvGanzhi1 = findViewById(R.id.tvGanzhi1);
        TextView tvGanzhi2 = findViewById(R.id.tvGanzhi2);
        TextView tvGanzhi3 = findViewById(R.id.tvGanzhi3);
        // Each ganzhi view is filled only when the list has an entry at that index; entries beyond
        // the third are ignored.
        if (almanacBean.getGanzhi() != null) {
            if (almanacBean.getGanzhi().size() > 0) {
                tvGanzhi1.setText(almanacBean.getGanzhi().get(0));
            }
            if (almanacBean.getGanzhi().size() > 1) {
                tvGanzhi2.setText(almanacBean.getGanzhi().get(1));
            }
            if (almanacBean.getGanzhi().size() > 2) {
                tvGanzhi3.setText(almanacBean.getGanzhi().get(2));
            }
        }
        String zhiri = almanacBean.getZhiri();
        TextView tvHuangDaoTitle = findViewById(R.id.tvHuangDaoTitle);
        TextView tvHuangDao = findViewById(R.id.tvHuangDao);
        // With an empty zhiri, both huangdao views keep their layout content, and sheng12 is not
        // shown.
        if (!TextUtils.isEmpty(zhiri)) {
            // Any zhiri containing "黄道日" gets the divine_yi_bg style; every other non-empty value
            // is labelled "黑道日" with divine_riji_bg.
            if (zhiri.contains("黄道日")) {
                tvHuangDaoTitle.setBackgroundResource(R.drawable.divine_yi_bg);
                tvHuangDaoTitle.setText("黄道日");
            } else {
                tvHuangDaoTitle.setBackgroundResource(R.drawable.divine_riji_bg);
                tvHuangDaoTitle.setText("黑道日");
            }
            // Keeps the text before the first "(", so "A(B)" gives "A". If zhiri has no "(",
            // the whole value is kept.
            int bracket = zhiri.indexOf("(");
            String huangdao = "值日星神 " + (bracket >= 0 ? zhiri.substring(0, bracket) : zhiri);
            huangdao += "，十二神 ";
            huangdao += almanacBean.getSheng12();
            tvHuangDao.setText(huangdao);
        }
        TextView tvRiYi = findViewById(R.id.tvRiYi);
        TextView tvRiJi = findViewById(R.id.tvRiJi);
        TextView tvBj = findViewById(R.id.tvBj);
        TextView tvZf = findViewById(R.id.tvZf);
        TextView tvYq = findViewById(R.id.tvYq);
        TextView tvSj = findViewById(R.id.tvSj);
        tvRiYi.setText(almanacBean.getYi());
        tvRiJi.setText(almanacBean.getJi());
        tvBj.setText(almanacBean.getPzbj());
        tvZf.setText(almanacBean.getTszf());
        tvYq.setText(almanacBean.getJsyq());
        tvSj.setText(almanacBean.getJieqi24());
        // The four share buttons differ only in the target platform passed to share.
        findViewById(R.id.ivShareWeChat).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                share(SHARE_MEDIA.WEIXIN);
            }
        });
        findViewById(R.id.ivShareQQ).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                share(SHARE_MEDIA.QQ);
            }
        });
        findViewById(R.id.ivShareWeChatPyq).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        findViewById(R.id.ivShareQQZoom).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                share(SHARE_MEDIA.QZONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing prevents onNext from running shareAlmanac after the activity is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Each field is set to null after recycling so later checks see the bitmap as gone.
        if (riBitmap != null && !riBitmap.isRecycled()) {
            riBitmap.recycle();
            riBitmap = null;
        }
        if (chongBitmap != null && !chongBitmap.isRecycled()) {
            chongBitmap.recycle();
            chongBitmap = null;
        }
    }

    /**
     * @描述： 分享当前日的卜卦信息
     */
    private void share(final SHARE_MEDIA share_media) {
        // The almanac is read again from preferences at tap time; null returns before the loading
        // indicator is shown.
        final AlmanacBean almanacBean = PreferenceRepository.INSTANCE.getAlmanacBean();
        if (almanacBean == null) {
            return;
        }
        // The loading shown here is hidden either in shareAlmanac's finally block or in onError.
        showLoading();
        // If either bitmap is missing, both are fetched again, each only when its ri or chong part
        // exists. When a part is absent its bitmap stays null, so every later tap fetches again.
        if (riBitmap == null || riBitmap.isRecycled() || chongBitmap == null || chongBitmap.isRecycled()) {
            disposable = Flowable.just(almanacBean)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<AlmanacBean, Boolean>() {
                        // Runs on the io thread and writes the fields directly; onNext reads them
                        // on the main thread after observeOn.
                        @Override public Boolean apply(AlmanacBean almanacBean) throws Exception {
                            if (almanacBean.getRi() != null) {
                                riBitmap = ImageLoader.getBitmapSync(LinkRouter.toImageUrl(almanacBean.getRi().getImage()));
                            }
                            if (almanacBean.getChong() != null) {
                                chongBitmap = ImageLoader.getBitmapSync(LinkRouter.toImageUrl(almanacBean.getChong().getImage()));
                            }
                            return true;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSubscriber<Boolean>() {
                        @Override public void onNext(Boolean s) {
                            shareAlmanac(share_media, almanacBean);
                        }

                        // A fetch failure only hides the loading; nothing is shared.
                        @Override public void onError(Throwable e) {
                            hideLoading();
                        }

                        @Override public void onComplete() {
                        }
                    });
        } else {
            shareAlmanac(share_media, almanacBean);
        }
    }

    /**
     * Builds the card from the page views' current text, the yi and ji values and the fetched
     * bitmaps, so it mirrors what onCreate displayed.
     */
    private void shareAlmanac(SHARE_MEDIA share_media, AlmanacBean almanacBean) {
        //加载分享的卡片
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent and never attached to a window, so it has to be measured and
        // laid out by hand before it can be drawn.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_share_calendar, null);
        FrameLayout flShare = rootView.findViewById(R.id.flShare);
        try {
            TextView tvDay = flShare.findViewById(R.id.tvDay);
            TextView tvDayInfo = flShare.findViewById(R.id.tvDayInfo);
            TextView tvRiInfo = flShare.findViewById(R.id.tvRiInfo);
            TextView tvChongInfo = flShare.findViewById(R.id.tvChongInfo);
            TextView tvNongli = flShare.findViewById(R.id.tvNongli);
            TextView tvRiYi = flShare.findViewById(R.id.tvRiYi);
            TextView tvRiJi = flShare.findViewById(R.id.tvRiJi);
            ImageView ivRi = flShare.findViewById(R.id.ivRi);
            ImageView ivChong = flShare.findViewById(R.id.ivChong);
            ivRi.setImageBitmap(riBitmap);
            ivChong.setImageBitmap(chongBitmap);
            tvDay.setText(dayView.getText());
            tvDayInfo.setText(dayInfoView.getText());
            tvRiInfo.setText(riInfoView.getText());
            tvChongInfo.setText(chongInfoView.getText());
            tvNongli.setText(nongliView.getText());
            tvRiYi.setText(almanacBean.getYi());
            tvRiJi.setText(almanacBean.getJi());
            //分享当前内容
            flShare.measure(1000, 1779);
            // Fixes the card bounds at 1000 by 1779 pixels, which sets the size of the captured
            // image.
            flShare.layout(0, 0, 1000, 1779);
            flShare.setDrawingCacheEnabled(true);
            flShare.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // The bitmap is taken from the drawing cache before the finally block destroys that
            // cache.
            Bitmap bitmap = Bitmap.createBitmap(flShare.getDrawingCache());
            ShareHelper.shareBitmap(DivineCalendarDetailActivity.this, share_media, bitmap);
            // The share is reported only when ShareHelper returns without throwing.
            AppRepository.INSTANCE.reportWithParam(201, 8);
        } catch (Exception e) {
        } finally {
            // Runs whether or not rendering throws. Because the catch is empty, a failure ends
            // with the loading hidden and nothing shared or reported.
            hideLoading();
            //释放cache 清理内存
            flShare.setDrawingCacheEnabled(false);
            flShare.destroyDrawingCache();
            rootView.removeAllViews();
        }
    }
}
