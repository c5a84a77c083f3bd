/*
 * Plays one saved wheel read from the "lucky" extra and closes at once if the extra is absent.
 * initData picks a play view from the type name and feeds it the labels parsed from JSON. Each
 * selected or stopped result is shown in the result text. The reset, sound, more and share buttons
 * reset the view, toggle mute, open the share dialog, or open the posting screen with a copy. From
 * the dialog the wheel can be shared as an image, edited in AddLuckyActivity, or deleted; deleting
 * publishes LUCKY_SEND_SUCCESS and closes the screen.
 */
package cn.ixtatia.hx.android.ui.lucky;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.dialog.LuckyShareDialog;
import app.util.LayoutUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.data.bean.LuckyBean;
import cn.ixtatia.hx.data.bean.MyLuckyBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.enums.LuckyType;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PostRepository;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dalvivo.draw.android.view.LuckyChoiceView;
import com.dalvivo.draw.android.view.LuckyPanelView;
import com.dalvivo.draw.android.view.LuckyShakeView;
import com.dalvivo.draw.android.view.LuckyWheelView;

import java.util.ArrayList;

import lottery.widget.core.view.base.BaseLotteryView;
import lucky.draw.app.widget.listener.AwardListener;
import com.blankj.utilcode.util.SizeUtils;

public class LuckDetailActivity extends BaseActivity {
    /**
     * Set only from the "lucky" extra; without it onCreate finishes before any view is bound.
     */
    public MyLuckyBean lucky;
    /**
     * Matches the play view initData built; openPostingCopy sends this enum rather than the raw
     * type string.
     */
    public LuckyType luckyType;
    public FrameLayout playContainer;
    public TextView titleView, resultView;
    /**
     * Created in initData; any type name other than round, line or chose gets the shake view and
     * the wave type.
     */
    public BaseLotteryView luckyView;
    /**
     * Blocks repeated delete requests while one is running; cleared in either callback unless the
     * screen is finishing.
     */
    public boolean isDel = false;

    /**
     * 大逗详情
     */
    public static void startDetail(Context context, MyLuckyBean lucky) {
        Intent intent = new Intent(context, LuckDetailActivity.class);
        intent.putExtra("lucky", lucky);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_detail);
        if (getIntent() != null && getIntent().hasExtra("lucky")) {
            lucky = (MyLuckyBean) getIntent().getSerializableExtra("lucky");
        } else {
            finish();
            // The return keeps the view binding and initData from running against a null lucky.
            return;
        }
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        titleView = findViewById(R.id.tvTitle);
        resultView = findViewById(R.id.tvResult);
        playContainer = findViewById(R.id.flPlay);

        findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luckyView.reset();
                // Puts back the same placeholder that initData shows before the first play.
                resultView.setText("????");
            }
        });

        findViewById(R.id.ivSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state means muted, and each tap flips it.
                v.setSelected(!v.isSelected());
                luckyView.setMute(v.isSelected());
            }
        });

        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareMenu();
            }
        });

        findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostingCopy();
            }
        });
        // Copies (copy flag 1) hide this button; the dialog's copy action checks the same flag and
        // only toasts instead.
        findViewById(R.id.tvShare).setVisibility(lucky.getCopy() == 1 ? View.GONE : View.VISIBLE);
        initData();
    }

    private void initData() {
        String copy = lucky.getCopy() == 1 ? "[拷贝]" : "";
        String content = copy + lucky.getTitle();
        titleView.setText(content);
        resultView.setText("????");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Type strings are compared with the enum constant names, so for example "line" builds the
        // panel view.
        if (LuckyType.round.name().equals(lucky.getType())) {
            luckyView = new LuckyWheelView(this);
            luckyType = LuckyType.round;
            luckyView.setLayoutParams(params);
            playContainer.addView(luckyView);
        } else if (LuckyType.line.name().equals(lucky.getType())) {
            luckyView = new LuckyPanelView(this);
            luckyType = LuckyType.line;
            luckyView.setLayoutParams(params);
            playContainer.addView(luckyView);
        } else if (LuckyType.chose.name().equals(lucky.getType())) {
            luckyView = new LuckyChoiceView(this);
            luckyType = LuckyType.chose;
            // The choice view is placed inside a NestedScrollView with 10dp side padding, which
            // fills the container.
            NestedScrollView scrollView = new NestedScrollView(this);
            scrollView.setLayoutParams(params);
            scrollView.setPadding(SizeUtils.dp2px(10.0F), 0, SizeUtils.dp2px(10.0F), 0);
            playContainer.addView(scrollView);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            luckyView = new LuckyChoiceView(this);
            luckyView.setLayoutParams(params2);
            scrollView.addView(luckyView);
        } else {
            luckyView = new LuckyShakeView(this);
            luckyType = LuckyType.wave;
            luckyView.setLayoutParams(params);
            playContainer.addView(luckyView);
        }
        String labels = lucky.getLabels();
        ArrayList<String> labelList = null;
        try {
            // A parse exception leaves labelList null, which shows the labels error toast and
            // closes the screen.
            labelList = JSON.parseObject(labels, ArrayList.class);
        } catch (Exception e) {
        }
        if (labelList != null) {
            luckyView.setAwardsList(labelList);
            luckyView.setOnPlayListener(new AwardListener() {
                @Override
                public void onSelected(String result) {
                    // Both callbacks show the result, or blank text when it is empty.
                    if (!TextUtils.isEmpty(result)) {
                        resultView.setText(result);
                    } else {
                        resultView.setText("");
                    }
                }

                @Override
                public void onStopped(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        resultView.setText(result);
                    } else {
                        resultView.setText("");
                    }
                }
            });

        } else {
            showToastRes(R.string.lucky_labels_error);
            finish();
        }
    }

    /**
     * 打开分享菜单
     */
    private void openShareMenu() {
        // Share draws the type, title and current awards into one bitmap, used as both image and
        // thumbnail, and sends it to the chosen platform. Bottom item 1 opens the editor and
        // closes this screen, 2 opens a posting copy unless the wheel is itself a copy, and 3
        // deletes it.
        LuckyShareDialog luckyShareDialog = new LuckyShareDialog(this, true, true);
        luckyShareDialog.setListener(new LuckyShareDialog.LuckyShareListener() {
            @Override
            public void onShare(SHARE_MEDIA share_media) {
                Bitmap bitmap = LayoutUtils.createShareBitmap(lucky.getType(), lucky.getTitle(), luckyView.getAwardsList(), LuckDetailActivity.this);
                UMImage image = new UMImage(LuckDetailActivity.this, bitmap);
                image.compressStyle = null;
                image.setThumb(new UMImage(LuckDetailActivity.this, bitmap));  //缩略图
                new ShareAction(LuckDetailActivity.this)
                        .withMedia(image)
                        .setPlatform(share_media)//传入平台
                        .share();
                AppRepository.INSTANCE.reportWithParam(201, 6);
            }

            @Override
            public void onBottomItemClick(int type) {
                switch (type) {
                    case 1: // 编辑自己的大逗转盘
                        AddLuckyActivity.startEdit(LuckDetailActivity.this, lucky);
                        finish();
                        break;
                    case 2: // 分享拷贝
                        if(lucky.getCopy() == 1){ // 不允许再分享
                            showToast("无法分享拷贝!");
                        }else{
                            openPostingCopy();
                        }
                        break;
                    case 3: // 删除自己的大逗
                        deleteLucky();
                        break;
                }
            }
        });
        luckyShareDialog.show();
    }

    /**
     * 删除
     */
    private void deleteLucky() {
        // On success it publishes the same LUCKY_SEND_SUCCESS message used after saving and
        // closes; on failure it toasts the server message and allows another try.
        if (isDel) {
            return;
        }
        isDel = true;
        showLoading();
        PostRepository.INSTANCE.delLucky(lucky.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (!isFinishing()) {
                            hideLoading();
                            isDel = false;
                            RxBus.getInstance().publish(new RxMessages(RxMessages.LUCKY_SEND_SUCCESS));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!isFinishing()) {
                            showToast(msg);
                            isDel = false;
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * 打开发布界面，为发布拷贝
     */
    private void openPostingCopy() {
        // Builds a new LuckyBean from what is displayed, taking the labels from the play view
        // rather than parsing the JSON string again.
        LuckyBean luckyBean = new LuckyBean();
        luckyBean.setType(luckyType);
        luckyBean.setTitle(lucky.getTitle());
        luckyBean.setLabels(luckyView.getAwardsList());
        PostingActivity.startWithLucky(this, luckyBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResources runs after super.onDestroy, and only if initData built a play view,
        // which it does not when the extra was missing.
        if (luckyView != null) {
            luckyView.releaseResources();
        }
    }
}
