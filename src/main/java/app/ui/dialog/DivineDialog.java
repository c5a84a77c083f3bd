/*
 * Runs a six-toss coin divination inside a full-screen dialog and saves the resulting reading into
 * a local record. Each tap on the coin starts a flip animation of random length. When the
 * animation ends, addCoinResult records the face showing as 1 or 0 and colours one of six bars,
 * filling them from vDivine6 up to vDivine1. After the sixth toss, requestDivine sends the tosses
 * to the server. showResult then writes the returned reading into the DivineLocalBean whose id
 * came through newInstance, announces the update on RxBus and lets the user open the detail
 * screen.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.animation.FlipAnimation;
import app.database.SessionManager;
import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.divine.DivineDetailActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.bean.DivineGuaBean;
import cn.ixtatia.hx.data.bean.DivineLocalBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.greendao.DivineLocalBeanDao;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class DivineDialog extends DialogFragment {
    /**
     * These are the two coin face images; the image showing when a flip ends decides the toss,
     * with the front counting as 1 and the back as 0.
     */
    public static final int COIN_FRONT_RES = R.drawable.divine_zhangua04;
    public static final int COIN_BACK_RES = R.drawable.divine_zhangua05;

    /**
     * Id of the DivineLocalBean to update; 0 means none was given, and onStart then dismisses the
     * dialog.
     */
    public long divineId = 0;

    public View rootView;
    public ImageView coinView;
    public FlipAnimation flipAnimation;

    /**
     * Toss values in the order they were made, with index 0 as the first toss; six entries
     * complete a reading.
     */
    public List<Integer> results = new ArrayList<>();

    /**
     * isFlipping blocks a new flip while one is animating; requesting blocks a second server call
     * while one is pending and is reset only on failure.
     */
    public boolean isFlipping = false;
    /**
     * The face currently shown, starting on the front image and toggled by the flip listener.
     */
    public int currentRes = R.drawable.divine_zhangua04;

    public boolean requesting = false;

    private boolean isComplete() {
        return results.size() == 6;
    }

    /**
     * The record id is passed through fragment arguments, which onCreate reads back, so it
     * survives recreation of the fragment.
     */
    public static DivineDialog newInstance(long divineID) {
        Bundle args = new Bundle();
        args.putLong("divineID", divineID);
        DivineDialog fragment = new DivineDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void initCoinView() {
        coinView = rootView.findViewById(R.id.ivCoin);
        coinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipCoin();
            }
        });
    }

    private void requestDivine() {
        if (requesting) {
            return;
        }
        requesting = true;
        // Builds the code from the last toss back to the first, so tosses made in the order
        // 1,0,0,1,1,0 give "011001". Indexes 5 to 0 assume six entries, which holds because both
        // callers check isComplete first.
        StringBuilder builder = new StringBuilder();
        for (int i = 5; i >= 0; i--) {
            int n = results.get(i);
            builder.append(n);
        }
       final String result = builder.toString();
        PostRepository.INSTANCE.divineResult(result)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<DivineGuaBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // Clearing the flag lets a later coin tap retry, since flipCoin calls
                        // requestDivine again once six tosses exist.
                        requesting = false;
                        CustomToast.INSTANCE.showToast(getContext(), "占卦失败！");
                    }

                    @Override
                    public void onSuccess(BaseResponse<DivineGuaBean> t) {

                        // When the fragment is no longer added (the dialog was closed), the
                        // reading is neither shown nor saved, and requesting stays true.
                        if (isAdded()) {

                            showResult(t.getData(), result);
                        }


                    }
                });
    }

    /**
     * A null reading changes nothing on screen or in storage.
     */
    private void showResult(DivineGuaBean result, String code) {
        if (result != null) {
            //更新UI

            TextView tvTitle = rootView.findViewById(R.id.tvTitle);
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
            tvTitle.setText(result.getName());
            TextView hint = rootView.findViewById(R.id.tvHint);
            hint.setText("已得一卦，点击查看解卦");

            // Replaces the coin with the open button, so no more tosses can be made.
            coinView.setVisibility(View.GONE);
            View tvOpen = rootView.findViewById(R.id.ivOpen);
            tvOpen.setVisibility(View.VISIBLE);
            //更新卦
            DivineLocalBean dataBean = SessionManager.getSession()
                    .getDivineLocalBeanDao()
                    .queryBuilder()
                    .where(DivineLocalBeanDao.Properties.id.eq(divineId))
                    .unique();
            // Stores the toss code, the second name, the small image and the whole reading
            // serialized to JSON by fastjson.
            dataBean.setResult(code);
            dataBean.setTitle(result.getName2());
            dataBean.setImage(result.getImage_small());
            dataBean.setText(JSON.toJSONString(result));

            AlmanacBean almanacBean =  PreferenceRepository.INSTANCE.getAlmanacBean();
            if (almanacBean != null) {
                // The description joins the first ganzhi entry with the last two parts of the
                // lunar date: ganzhi [G] and nongli "X Y Z" give "G，YZ". A lunar date that does
                // not split into exactly three parts leaves just G, and a null almanac leaves the
                // stored description untouched.
                String des = "";
                if (almanacBean.getGanzhi() != null && almanacBean.getGanzhi().size() > 0) {
                    des = almanacBean.getGanzhi().get(0);
                }

                if (!TextUtils.isEmpty(almanacBean.getNongli())) {
                    //农历按空格分为三段时，取后两段
                    String nongli = almanacBean.getNongli();
                    String[] arr = nongli.split(" ");
                    if (arr.length == 3) {
                        des  = des + "，" + arr[1] + arr[2];
                    }
                }
                dataBean.setDes(des);
            }


            // The record is written before the update message is published, so the change is
            // already stored when DIVINE_UPDATE_SUCCESS goes out.
            SessionManager.getSession()
                    .getDivineLocalBeanDao()
                    .update(dataBean);

            RxBus.getInstance().publish(new RxMessages(RxMessages.DIVINE_UPDATE_SUCCESS));

            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the updated record, then closes the dialog.
                    DivineDetailActivity.start(v.getContext(), dataBean);
                    dismiss();
                }
            });
        }
    }

    private void addCoinResult() {
        // The front image gives 1; any other image gives 0.
        int result = currentRes == R.drawable.divine_zhangua04 ? 1 : 0;
        results.add(result);
        // Toss n fills bar 7-n, so toss 1 goes to vDivine6 and toss 6 to vDivine1. A 1 colours the
        // bar color_ff836d and hides its cover; a 0 colours it color_757575 and shows the cover.
        switch (results.size()) {
            case 1:
                rootView.findViewById(R.id.vDivine6).setBackgroundColor(ContextCompat.getColor(getContext(), result == 1 ? R.color.color_ff836d : R.color.color_757575));
                rootView.findViewById(R.id.vCover6).setVisibility(result == 1 ? View.GONE : View.VISIBLE);
                break;
            case 2:
                rootView.findViewById(R.id.vDivine5).setBackgroundColor(ContextCompat.getColor(getContext(), result == 1 ? R.color.color_ff836d : R.color.color_757575));
                rootView.findViewById(R.id.vCover5).setVisibility(result == 1 ? View.GONE : View.VISIBLE);
                break;
            case 3:
                rootView.findViewById(R.id.vDivine4).setBackgroundColor(ContextCompat.getColor(getContext(), result == 1 ? R.color.color_ff836d : R.color.color_757575));
                rootView.findViewById(R.id.vCover4).setVisibility(result == 1 ? View.GONE : View.VISIBLE);
                break;
            case 4:
                rootView.findViewById(R.id.vDivine3).setBackgroundColor(ContextCompat.getColor(getContext(), result == 1 ? R.color.color_ff836d : R.color.color_757575));
                rootView.findViewById(R.id.vCover3).setVisibility(result == 1 ? View.GONE : View.VISIBLE);
                break;
            case 5:
                rootView.findViewById(R.id.vDivine2).setBackgroundColor(ContextCompat.getColor(getContext(), result == 1 ? R.color.color_ff836d : R.color.color_757575));
                rootView.findViewById(R.id.vCover2).setVisibility(result == 1 ? View.GONE : View.VISIBLE);
                break;
            case 6:
                rootView.findViewById(R.id.vDivine1).setBackgroundColor(ContextCompat.getColor(getContext(), result == 1 ? R.color.color_ff836d : R.color.color_757575));
                rootView.findViewById(R.id.vCover1).setVisibility(result == 1 ? View.GONE : View.VISIBLE);
                break;

        }
        // The sixth toss triggers the server request straight away.
        if (isComplete()) {
            requestDivine();
        }
    }

    private void flipCoin() {
        // Once six tosses exist, a tap only retries the request and no longer flips the coin.
        if (isComplete()) {
            requestDivine();
            return;
        }
        if (isFlipping) {
            return;
        }
        isFlipping = true;
        // Math.random() * 10 + 1 lies in [1, 11), so times is 1 to 10 repeats. With 300 ms per
        // pass, a flip therefore runs 2 to 11 passes, or 600 ms to 3.3 s.
        int times = (int) (Math.random() * 10 + 1);

        // The rotation centre is the middle of the coin, computed as integer halves of the view
        // size.
        final float centerX = coinView.getWidth() / 2;
        final float centerY = coinView.getHeight() / 2;
        flipAnimation = new FlipAnimation(0, 180, centerX, centerY);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(300);
        // With fillAfter false, the view returns to its untransformed state when the animation
        // ends.
        flipAnimation.setFillAfter(false);
        flipAnimation.setRepeatCount(times);

        flipAnimation.setListener(new FlipAnimation.FlipListener() {
            @Override
            public void onFlipped() {
                if (currentRes == COIN_FRONT_RES) {
                    currentRes = COIN_BACK_RES;
                } else {
                    currentRes = COIN_FRONT_RES;
                }
                coinView.setImageResource(currentRes);
            }
        });

        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before recording so the next tap can flip again. The
                // recorded face is whichever image the flip listener left showing.
                isFlipping = false;
                addCoinResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        coinView.startAnimation(flipAnimation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Without arguments, divineId stays 0.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            divineId = bundle.getLong("divineID", 0);
        }
        setStyle(STYLE_NORMAL, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance, so a later onCreateView
        // returns the same view with its tosses and bars intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_divine, container, false);
            initCoinView();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // Without a record id there is nothing to update, so the dialog closes as soon as it
        // starts.
        if (divineId == 0) {
            dismiss();
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Makes the window full-screen with a transparent background, so only the layout's own
        // content is drawn.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.ZenmeNiaInputDialogAnimation;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
