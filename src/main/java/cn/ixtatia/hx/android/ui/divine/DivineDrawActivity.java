/*
 * Shows the draw result and almanac details saved in PreferenceRepository, and lets the user share
 * that result as a rendered image card to four social targets. onCreate reads the draw and the
 * almanac once, fills the page's text views, and builds the share strings. Each share button calls
 * shareDrawing with the same date, title and content, and only the target differs. shareDrawing
 * inflates a layout that is never attached to the window, sizes it by hand, takes a bitmap of its
 * drawing cache and passes that bitmap to ShareHelper.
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
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.bean.DrawBean;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util.ShareHelper;
import app.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DivineDrawActivity extends BaseActivity{

    public static void start(Context context) {
        Intent intent = new Intent(context, DivineDrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divine_draw);

        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);

        TextView tvTimeTop = findViewById(R.id.tvTimeTop);
        TextView tvTime = findViewById(R.id.tvTime);
        TextView tvTitleLeft = findViewById(R.id.tvTitleLeft);
        TextView tvTitleRight = findViewById(R.id.tvTitleRight);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvTitleResult = findViewById(R.id.tvTitleResult);
        TextView tvResultContent = findViewById(R.id.tvResultContent);

        DrawBean draw = PreferenceRepository.INSTANCE.getDraw();
        AlmanacBean almanac = PreferenceRepository.INSTANCE.getAlmanacBean();
        // Returning here leaves the layout's default texts in place and attaches no share
        // listeners, so the page can only be closed.
        if (draw == null || almanac == null) {
            return;
        }

        // Builds the top line from the first ganzhi entry, then the lunar date. Only when nongli
        // splits on single spaces into exactly three parts are the second and third parts appended
        // after a full-width comma. For example, "A B C" adds "，BC", while a two-part or four-part
        // string adds nothing.
        String ganzhi = "";
        if (almanac.getGanzhi() != null && almanac.getGanzhi().size() > 0) {
            ganzhi = almanac.getGanzhi().get(0);
        }
        if (!TextUtils.isEmpty(almanac.getNongli())) {
            String[] nlControl = almanac.getNongli().split(" ");
            if (nlControl.length == 3) {
                ganzhi += "，" + nlControl[1] + nlControl[2];
            }
        }
        String topTimeDesc = ganzhi + "，" + TimeUtils.getShichenName(draw.getDrawDate());
        tvTimeTop.setText(topTimeDesc);

        // The first pattern gives the full year, month and day, then a zero-padded hour and
        // minute, for the page. The second gives only the month and day, which becomes the time
        // line on the share card.
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy年M月d日，HH时mm分", Locale.CHINA);
        SimpleDateFormat sdfTitle = new SimpleDateFormat("M月d日", Locale.CHINA);
        String timeDesc = sdfTime.format(draw.getDrawDate());
        String dateDesc = sdfTitle.format(draw.getDrawDate());
        tvTime.setText(timeDesc);


        String title = "";
        if (!TextUtils.isEmpty(draw.getType())) {
            title = draw.getType() + " ";
        }
        title += draw.getName();
        tvTitleLeft.setText(title);
        String jixiong = draw.getJixiong();
        // The right title keeps its layout default when jixiong is empty or is the literal 无.
        if (!"无".equals(jixiong) && !TextUtils.isEmpty(jixiong)) {
            tvTitleRight.setText(jixiong);
        }

        String shareTitle = draw.getType() + " " + draw.getName();
        tvContent.setText(draw.getRealContent());
        tvResultContent.setText(draw.getExplain());


        findViewById(R.id.ivShareWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDrawing(SHARE_MEDIA.WEIXIN, dateDesc, shareTitle, draw.getRealContent());
            }
        });
        findViewById(R.id.ivShareQQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDrawing(SHARE_MEDIA.QQ, dateDesc, shareTitle, draw.getRealContent());
            }
        });
        findViewById(R.id.ivShareWeChatPyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDrawing(SHARE_MEDIA.WEIXIN_CIRCLE, dateDesc, shareTitle, draw.getRealContent());
            }
        });
        findViewById(R.id.ivShareQQZoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDrawing(SHARE_MEDIA.QZONE, dateDesc, shareTitle, draw.getRealContent());
            }
        });
    }


    private void shareDrawing(final SHARE_MEDIA mWxType, String time, String title, String content) {
        showLoading();
        ViewGroup group = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_share_draw, null);
        FrameLayout layout = group.findViewById(R.id.flShare);
        try {
            TextView tvTime = layout.findViewById(R.id.tvTime);
            TextView tvTitle = layout.findViewById(R.id.tvTitle);
            TextView tvContent = layout.findViewById(R.id.tvContent);

            tvTime.setText(time);
            tvTitle.setText(title);
            tvContent.setText(content);

            // Raw ints are read as MeasureSpecs with the UNSPECIFIED mode, so children measure at
            // the size they want. layout then fixes the card frame at 1000 by 1779 pixels, which
            // the drawing cache needs before it can render a detached view.
            layout.measure(1000, 1779);
            layout.layout(0, 0, 1000, 1779);

            layout.setDrawingCacheEnabled(true);
            layout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());

            ShareHelper.shareBitmap(this, mWxType, bitmap);
            // The event is reported only when shareBitmap returns without throwing.
            AppRepository.INSTANCE.reportWithParam(201, 8);
        } catch (Exception e) {
            Log.e("DivineDrawActivity", "shareDrawing failed", e);
            showToast("分享失败");
        } finally {
            layout.setDrawingCacheEnabled(false);
            layout.destroyDrawingCache();
            group.removeAllViews();
            hideLoading();
        }
    }

}
