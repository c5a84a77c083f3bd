/*
 * Shows the twelve shichen of the saved almanac as swipeable pages and shares the current page as
 * an image card. onCreate loads the almanac once and closes the page when its shichen list is
 * missing or empty. The adapter always offers twelve pages: names come from the TimeUtils tables,
 * and details come from the list at the same index. A share goes through prepareShare, which
 * reuses two cached images when they belong to the same index and are still live. Otherwise it
 * fetches both images on an io thread and continues on the main thread in shareShichen, which
 * renders the card and shares it. onDestroy disposes the pending load and recycles the cached
 * images.
 */
package cn.ixtatia.hx.android.ui.divine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util.LinkRouter;
import app.util.ShareHelper;
import app.util.TimeUtils;
import app.glide.ext.GlideUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class DivineShichenActivity extends BaseActivity {
    /**
     * Read once in onCreate. Both the adapter's bind and the share path index into its shichen
     * list.
     */
    public AlmanacBean almanac;
    /**
     * Each new image load overwrites this handle, so onDestroy can dispose only the most recent
     * one.
     */
    public Disposable disposable2;
    /**
     * The share images are kept across shares of the same shichen while not recycled, and are
     * recycled in onDestroy.
     */
    public Bitmap riBitmap = null;
    public Bitmap chongBitmap = null;
    /**
     * The page index whose images riBitmap and chongBitmap hold. -1 means none yet. It is set only
     * in onNext, so a failed load leaves it unchanged.
     */
    private int bitmapIndex = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, DivineShichenActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divine_shichen);

        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);

        almanac = PreferenceRepository.INSTANCE.getAlmanacBean();
        // finish() followed by return stops setup before the adapter and share listeners exist.
        if (almanac == null || almanac.getShichenList() == null || almanac.getShichenList().size() == 0) {
            finish();
            return;
        }

        final ViewPager2 viewPager = findViewById(R.id.vpShichen);
        viewPager.setAdapter(new RecyclerView.Adapter<ShichenViewHolder>() {
            @NonNull
            @Override
            public ShichenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ShichenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shichen, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ShichenViewHolder holder, int position) {
                holder.bind(position);
            }

            @Override
            public int getItemCount() {
                // Fixed at twelve to match the 0 to 11 range of SHICHEN_NAMES and SHICHEN_RANGES,
                // whatever the list's length.
                return 12;
            }
        });

        findViewById(R.id.ivShareWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page index is read at click time, so the share always follows the page that
                // is currently visible.
                prepareShare(SHARE_MEDIA.WEIXIN, viewPager.getCurrentItem());
            }
        });
        findViewById(R.id.ivShareQQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareShare(SHARE_MEDIA.QQ, viewPager.getCurrentItem());
            }
        });
        findViewById(R.id.ivShareWeChatPyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareShare(SHARE_MEDIA.WEIXIN_CIRCLE, viewPager.getCurrentItem());
            }
        });
        findViewById(R.id.ivShareQQZoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareShare(SHARE_MEDIA.QZONE, viewPager.getCurrentItem());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After disposal, onNext is no longer delivered, so shareShichen does not run for a page
        // that has been destroyed.
        if (disposable2 != null && !disposable2.isDisposed()) {
            disposable2.dispose();
        }
        // Fields are set to null after recycling, so a later check in prepareShare treats them as
        // absent.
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
     * An inner, non-static class, so bind can read the activity's almanac field directly.
     */
    public class ShichenViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView timeLeftView;
        public TextView timeRightView;

        public TextView shichenView;
        public TextView jxView;
        public TextView riInfoView;
        public TextView chongInfoView;
        public TextView positionInfoView;
        public ImageView riImageView;
        public ImageView chongImageView;
        public TextView shiyiView;
        public TextView shijiView;


        public ShichenViewHolder(@NonNull View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.tvTime);
            timeLeftView = itemView.findViewById(R.id.tvTimeLeft);
            timeRightView = itemView.findViewById(R.id.tvTimeRight);

            shichenView = itemView.findViewById(R.id.tvShicen);
            jxView = itemView.findViewById(R.id.tvJx);
            riInfoView = itemView.findViewById(R.id.tvRiInfo);
            chongInfoView = itemView.findViewById(R.id.tvChongInfo);
            positionInfoView = itemView.findViewById(R.id.tvPositionInfo);
            shiyiView = itemView.findViewById(R.id.tvShiyi);
            shijiView = itemView.findViewById(R.id.tvShiji);

            riImageView = itemView.findViewById(R.id.ivRi);
            chongImageView = itemView.findViewById(R.id.ivChong);
        }


        /**
         * Shows the page's name between its neighbours. For index 5 that is names[4], names[5] and
         * names[6]. Index 0 has an empty left slot and index 11 an empty right slot.
         */
        public void bind(int index) {
            timeView.setText(TimeUtils.SHICHEN_NAMES[index]);
            if (index == 0) {
                timeLeftView.setText("");
            } else {
                timeLeftView.setText(TimeUtils.SHICHEN_NAMES[index - 1]);
            }
            if (index == 11) {
                timeRightView.setText("");
            } else {
                timeRightView.setText(TimeUtils.SHICHEN_NAMES[index + 1]);
            }

            AlmanacBean.TBean shichenBean = null;
            // A list shorter than twelve leaves the later pages' detail views empty.
            if (index < almanac.getShichenList().size()) {
                shichenBean = almanac.getShichenList().get(index);
            }
            if (shichenBean != null) {
                // Only the exact value 吉 gets the ji background and colour. Any other value, null
                // included, gets the xiong style.
                if ("吉".equals(shichenBean.getJx())) {
                    timeView.setBackgroundResource(R.drawable.divine_ji_bg);
                    jxView.setTextColor(Color.parseColor("#FF836D"));
                } else {
                    timeView.setBackgroundResource(R.drawable.divine_xiong_bg);
                    jxView.setTextColor(Color.parseColor("#616161"));
                }
                jxView.setText(shichenBean.getJx());
                String shichenInfo = shichenBean.getSz() + "，" + TimeUtils.SHICHEN_RANGES[index];

                shichenView.setText(shichenInfo);

                // A missing shi or chong clears both its image and its text, because a recycled
                // holder may still show another page's content.
                if (shichenBean.getShi() != null) {
                    GlideUtils.loadImage(riImageView, LinkRouter.toImageUrl(shichenBean.getShi().getImage()));
                    riInfoView.setText(shichenBean.getShi().getName());
                } else {
                    riImageView.setImageDrawable(null);
                    riInfoView.setText("");
                }
                if (shichenBean.getChong() != null) {
                    GlideUtils.loadImage(chongImageView, LinkRouter.toImageUrl(shichenBean.getChong().getImage()));
                    chongInfoView.setText(shichenBean.getChong().getName());
                } else {
                    chongImageView.setImageDrawable(null);
                    chongInfoView.setText("");
                }

                String zsfw = "诸神方位：";
                // cx is split on single spaces. At most the first two parts are kept, joined by a
                // full-width comma. For example, "A B C" becomes the prefix plus "A，B". An empty
                // cx splits to one empty part and leaves the prefix alone.
                String[] zsfwCtrl = shichenBean.getCx().split(" ");
                if (zsfwCtrl.length > 0) {
                    zsfw += zsfwCtrl[0];
                }
                if (zsfwCtrl.length > 1) {
                    zsfw += "，" + zsfwCtrl[1];
                }
                positionInfoView.setText(zsfw);

                shiyiView.setText(shichenBean.getSy());
                shijiView.setText(shichenBean.getSj());
            } else {
                jxView.setText("");
                shichenView.setText("");
                riImageView.setImageDrawable(null);
                riInfoView.setText("");
                chongImageView.setImageDrawable(null);
                chongInfoView.setText("");
                positionInfoView.setText("");
                shiyiView.setText("");
                shijiView.setText("");
            }

        }

    }


    /**
     * Loads both images only when either cached bitmap is absent or recycled, or the cache belongs
     * to another shichen. Otherwise it shares at once with the cached ones.
     */
    private void prepareShare(SHARE_MEDIA shareType, int index) {
        // An index beyond the list returns before showLoading, so no spinner is left showing.
        if (index >= almanac.getShichenList().size()) {
            return;
        }
        final AlmanacBean.TBean shichenBean = almanac.getShichenList().get(index);
        if (shichenBean == null) {
            return;
        }
        showLoading();

        // Load the two images off the main thread before rendering the share card
        if (riBitmap == null || riBitmap.isRecycled() || chongBitmap == null || chongBitmap.isRecycled() || bitmapIndex != index) {
            disposable2 = Flowable.just(shichenBean)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function<AlmanacBean.TBean, Boolean>() {
                        @Override
                        public Boolean apply(AlmanacBean.TBean tBean) throws Exception {
                            if (tBean.getShi() != null) {
                                // getBitmapSync blocks, which is why it runs inside map on the io
                                // scheduler. If shi or chong is null, its field keeps whatever it
                                // held before.
                                riBitmap = GlideUtils.getBitmapSync(LinkRouter.toImageUrl(tBean.getShi().getImage()));
                            }
                            if (tBean.getChong() != null) {
                                chongBitmap = GlideUtils.getBitmapSync(LinkRouter.toImageUrl(tBean.getChong().getImage()));
                            }
                            return true;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                        // A failure only hides the spinner. bitmapIndex stays unchanged, so the
                        // next tap retries the load.
                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(Boolean tBean) {
                            // The index is recorded before sharing, so a later share of the same
                            // page with live images skips the reload.
                            bitmapIndex = index;
                            shareShichen(shareType, shichenBean, index);
                        }
                    });
        } else {
            shareShichen(shareType, shichenBean, index);
        }
    }

    /**
     * Touches views, so it must run on the main thread. prepareShare reaches it either directly
     * from a click or through observeOn(mainThread).
     */
    private void shareShichen(SHARE_MEDIA shareType, AlmanacBean.TBean shichenBean, int index) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_share_shichen, null);
        FrameLayout layout = group.findViewById(R.id.flShare);
        try {
            TextView tvShichen = layout.findViewById(R.id.tvJx);
            TextView tvTitle = layout.findViewById(R.id.tvDayInfo);
            TextView tvRiInfo = layout.findViewById(R.id.tvRiInfo);
            TextView tvChongInfo = layout.findViewById(R.id.tvChongInfo);
            TextView tvNongli = layout.findViewById(R.id.tvNongli);
            TextView tvPosition = layout.findViewById(R.id.tvPosition);
            TextView tvRiYi = layout.findViewById(R.id.tvRiYi);
            TextView tvRiJi = layout.findViewById(R.id.tvRiJi);

            tvTitle.setText(TimeUtils.SHICHEN_NAMES[index] + "时");
            // The month and day come from the current clock, not from the almanac, followed by the
            // range for this index.
            tvNongli.setText(TimeUtils.formatMonthDay(System.currentTimeMillis()) + "，" + TimeUtils.SHICHEN_RANGES[index]);

            if ("吉".equals(shichenBean.getJx())) {
                tvShichen.setBackgroundResource(R.drawable.divine_ji_bg);
            } else {
                tvShichen.setBackgroundResource(R.drawable.divine_xiong_bg);
            }
            tvShichen.setText(shichenBean.getJx());

            String zsfw = "诸神方位：";
            String[] zsfwCtrl = shichenBean.getCx().split(" ");
            if (zsfwCtrl.length > 0) {
                zsfw += zsfwCtrl[0];
            }
            if (zsfwCtrl.length > 1) {
                zsfw += "，" + zsfwCtrl[1];
            }
            tvPosition.setText(zsfw);

            // getShi and getChong are dereferenced directly. A null one throws, the catch below
            // turns that into the failure toast, and finally still cleans up.
            tvRiInfo.setText(shichenBean.getShi().getName());
            tvChongInfo.setText(shichenBean.getChong().getName());
            tvRiYi.setText(shichenBean.getSy());
            tvRiJi.setText(shichenBean.getSj());

            ImageView riImg = layout.findViewById(R.id.ivRi);
            ImageView chongImg = layout.findViewById(R.id.ivChong);
            // The cached images are not recycled after use, so the next share of the same index
            // can reuse them.
            riImg.setImageBitmap(riBitmap);
            chongImg.setImageBitmap(chongBitmap);

            layout.measure(1000, 1779);
            layout.layout(0, 0, 1000, 1779);

            layout.setDrawingCacheEnabled(true);
            layout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());

            ShareHelper.shareBitmap(this, shareType, bitmap);
            AppRepository.INSTANCE.reportWithParam(201, 8);
        } catch (Exception e) {
            showToast("分享失败");
        } finally {
            hideLoading();
            layout.setDrawingCacheEnabled(false);
            layout.destroyDrawingCache();
            group.removeAllViews();
        }
    }
}
