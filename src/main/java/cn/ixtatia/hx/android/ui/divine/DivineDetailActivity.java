/*
 * Shows one saved divination: the question and its time and, when its JSON text parses into
 * DivineGuaBean, the hexagram image, verses and a list of titled explanation rows. The entry
 * arrives as a serializable intent extra. guaBean is parsed once in onCreate and reused by
 * shareDivine. When shareBitmap is missing or recycled, share fetches the image on an io thread,
 * then shareDivine renders a detached card to a bitmap for ShareHelper. onDestroy disposes the
 * fetch and recycles shareBitmap.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.DivineGuaBean;
import cn.ixtatia.hx.data.bean.DivineLocalBean;
import cn.ixtatia.hx.data.source.AppRepository;

import com.alibaba.fastjson.JSON;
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
 * @类名： 问卦详情页
 */
public class DivineDetailActivity extends BaseActivity {

    /**
     * Stays null when the activity was started without the "divine" extra; onCreate then finishes.
     */
    public DivineLocalBean divineBean;
    /**
     * Stays null when the text is empty. In that case the hexagram views and rows are never
     * filled, and the card title keeps its layout text.
     */
    public DivineGuaBean guaBean = null;
    public Disposable disposable;
    /**
     * Titles for the rows after the first, in display order: index 0 pairs with getMeaning and
     * index 16 with getKaiye, so a reorder must change both lists.
     */
    public String[] itemTitles = new String[]{"解释", "特性", "运势", "家运", "疾病", "胎孕", "子女", "买卖", "等人", "寻人", "失物", "外出", "考试", "诉讼", "求事", "改行", "开业"};
    /**
     * Fetched from divineBean.getImage on an io thread, a different source from the getImage_big
     * shown on the page.
     */
    public Bitmap shareBitmap = null;//分享的图片

    /**
     * The bean goes in as a serializable extra under "divine", the same key onCreate reads back.
     */
    public static void start(Context context, DivineLocalBean divineLocalBean) {
        Intent it = new Intent(context, DivineDetailActivity.class);
        it.putExtra("divine", divineLocalBean);
        context.startActivity(it);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divine_detail);
        if (getIntent() != null && getIntent().hasExtra("divine")) {
            divineBean = (DivineLocalBean) getIntent().getSerializableExtra("divine");
        }
        if (divineBean == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(divineBean.getText())) {
            guaBean = JSON.parseObject(divineBean.getText(), DivineGuaBean.class);
        }
        //初始化资源
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvTime = findViewById(R.id.tvTime);
        tvContent.setText("问：" + divineBean.getContent());
        // Joins des and the formatted time with a Chinese comma.
        tvTime.setText(divineBean.getDes() + "，" + TimeUtils.formatTime(divineBean.getTime()));
        if (guaBean != null) {
            ImageView ivImage = findViewById(R.id.ivImage);
            TextView tvName = findViewById(R.id.tvName);
            TextView tvMid1 = findViewById(R.id.tvMid1);
            TextView tvMid2 = findViewById(R.id.tvMid2);
            TextView tvMid3 = findViewById(R.id.tvMid3);
            ImageLoader.loadImage(ivImage, LinkRouter.toImageUrl(guaBean.getImage_big()));
            tvName.setText(guaBean.getName2());
            // For jixong J and guaci G this gives "J，G。".
            tvMid1.setText(guaBean.getJixong() + "，" + guaBean.getGuaci() + "。");
            tvMid2.setText(guaBean.getPoem());
            tvMid3.setText(guaBean.getZhu());
            LinearLayout llBottom = findViewById(R.id.llBottom);
            // The first row uses the hexagram name as its title and jie as its content; the 17
            // fixed-title rows follow.
            addBottomItem(llBottom, guaBean.getName(), guaBean.getJie());
            addBottomItem(llBottom, itemTitles[0], guaBean.getMeaning());
            addBottomItem(llBottom, itemTitles[1], guaBean.getTexing());
            addBottomItem(llBottom, itemTitles[2], guaBean.getYunshi());
            addBottomItem(llBottom, itemTitles[3], guaBean.getJiayun());
            addBottomItem(llBottom, itemTitles[4], guaBean.getJibing());
            addBottomItem(llBottom, itemTitles[5], guaBean.getTaiyun());
            addBottomItem(llBottom, itemTitles[6], guaBean.getZinv());
            addBottomItem(llBottom, itemTitles[7], guaBean.getMaimai());
            addBottomItem(llBottom, itemTitles[8], guaBean.getDengren());
            addBottomItem(llBottom, itemTitles[9], guaBean.getXunren());
            addBottomItem(llBottom, itemTitles[10], guaBean.getShiwu());
            addBottomItem(llBottom, itemTitles[11], guaBean.getWaichu());
            addBottomItem(llBottom, itemTitles[12], guaBean.getKaoshi());
            addBottomItem(llBottom, itemTitles[13], guaBean.getSusong());
            addBottomItem(llBottom, itemTitles[14], guaBean.getQiushi());
            addBottomItem(llBottom, itemTitles[15], guaBean.getGaihang());
            addBottomItem(llBottom, itemTitles[16], guaBean.getKaiye());
        }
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

    private void addBottomItem(LinearLayout ll, String title, String content) {
        // ll is passed so the item's XML layout params are applied, and attachToRoot is false so
        // the view is added only once, by addView below.
        View addView = LayoutInflater.from(ll.getContext()).inflate(R.layout.item_divine_bottom, ll, false);
        TextView tvTitle = addView.findViewById(R.id.tvTitle);
        TextView tvContent = addView.findViewById(R.id.tvContent);
        tvTitle.setText(title);
        tvContent.setText(content);
        ll.addView(addView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing prevents onNext from running shareDivine after the activity is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    /**
     * @描述： 分享问卦信息
     */
    private void share(final SHARE_MEDIA share_media) {
        // divineBean is null only if onCreate finished early; then nothing is shown or shared.
        if (divineBean == null) {
            return;
        }
        showLoading();
        // The image is fetched once and reused until onDestroy recycles it. If the fetch leaves
        // shareBitmap null, each tap fetches again.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            disposable = Flowable.just(divineBean)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<DivineLocalBean, Boolean>() {
                        @Override public Boolean apply(DivineLocalBean divineLocalBean) throws Exception {
                            shareBitmap = ImageLoader.getBitmapSync(LinkRouter.toImageUrl(divineLocalBean.getImage()));
                            return true;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSubscriber<Boolean>() {
                        @Override public void onNext(Boolean s) {
                            shareDivine(share_media);
                        }

                        // A fetch failure only hides the loading; nothing is shared.
                        @Override public void onError(Throwable e) {
                            hideLoading();
                        }

                        @Override public void onComplete() {
                        }
                    });
        } else {
            shareDivine(share_media);
        }
    }

    /**
     * The card is inflated detached from any window and filled from divineBean and the parsed
     * guaBean.
     */
    private void shareDivine(SHARE_MEDIA share_media) {
        //加载分享的卡片
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_share_divine, null);
        FrameLayout flShare = rootView.findViewById(R.id.flShare);
        // On any exception in this block nothing is shared or reported and the user is told;
        // finally still hides the loading and frees the cache.
        try {
            TextView tvContent = flShare.findViewById(R.id.tvContent);
            TextView tvTitle = flShare.findViewById(R.id.tvTitle);
            TextView tvTime = flShare.findViewById(R.id.tvTime);
            tvContent.setText(divineBean.getContent());
            if (guaBean != null) {
                // The title reads name2, a Chinese comma, then the name followed by "卦".
                tvTitle.setText(guaBean.getName2() + "，" + guaBean.getName() + "卦");
            }
            // The card shows des only, without the formatted time that the page adds.
            tvTime.setText(divineBean.getDes());
            ImageView ivImage = flShare.findViewById(R.id.ivDivine);
            ivImage.setImageBitmap(shareBitmap);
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
            ShareHelper.shareBitmap(DivineDetailActivity.this, share_media, bitmap);
            // The share is reported with the same parameters as the almanac page, and only when
            // ShareHelper returns without throwing.
            AppRepository.INSTANCE.reportWithParam(201, 8);
        } catch (Exception e) {
            showToast("分享失败");
        } finally {
            hideLoading();
            //释放cache 清理内存
            flShare.setDrawingCacheEnabled(false);
            flShare.destroyDrawingCache();
            rootView.removeAllViews();
        }
    }
}
