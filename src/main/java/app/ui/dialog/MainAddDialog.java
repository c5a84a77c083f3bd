/*
 * Bottom-anchored, full-width sheet with four entry buttons that each start a different screen, an
 * optional ad banner, and a close icon that rotates. The view is inflated once in onCreateView.
 * That call runs setupViews, which points every button at onClick and fills the ad area through
 * loadAd. After any tap launches its screen, the sheet dismisses itself, first swapping the close
 * icon's rotation for the reverse one. Window size, position, enter/exit animation and the
 * transparent background are applied in onStart.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ad.AdHelper;
import app.glide.ext.GlideUtils;
import app.util.LinkRouter;
import app.util.ScreenUtils;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;
import cn.ixtatia.hx.android.ui.pinda.ZenmeNiaAnimActivity;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.android.ui.web.AdWebActivity;
import cn.ixtatia.hx.data.source.AppRepository;

public class MainAddDialog extends DialogFragment implements View.OnClickListener {


    public ImageView closeButton;

    /**
     * Both are created in setupViews. The hide animation mirrors the show one, so the icon turns
     * back to its resting angle as the sheet closes.
     */
    public RotateAnimation showAnimation;
    public RotateAnimation hideAnimation;


    public static MainAddDialog newInstance() {
        return new MainAddDialog();
    }


    public View contentView;
    public ImageView adImage;

    /**
     * The ad group is shown only when AdHelper has a current ad, and one impression is reported
     * each time this runs; otherwise the whole group is hidden. The landing URL is read once here,
     * so a click opens the page of the ad present at setup, while the click report reads the
     * current ad's id at tap time.
     */
    private void loadAd() {
        if (AdHelper.getCurrentAd() != null) {
            AppRepository.INSTANCE.adReportShow(AdHelper.getCurrentAd().getId());
            final String planH5Url = AdHelper.getCurrentAd().getPlanH5();
            contentView.findViewById(R.id.gpAd).setVisibility(View.VISIBLE);
            this.adImage = contentView.findViewById(R.id.ivAd);
            this.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRepository.INSTANCE.adReportClick(AdHelper.getCurrentAd().getId());
                    AdWebActivity.start(getContext(), planH5Url);
                }
            });
            // The stored plan image is passed through LinkRouter.toImageUrl before Glide loads it
            // into the banner.
            GlideUtils.loadImage(adImage, LinkRouter.toImageUrl(AdHelper.getCurrentAd().getPlanImage()));
        } else
            contentView.findViewById(R.id.gpAd).setVisibility(View.GONE);
    }

    /**
     * Runs once per inflated view, called from onCreateView. All five buttons share this fragment
     * as their listener, so onClick tells them apart by view id.
     */
    private void setupViews() {
        contentView.findViewById(R.id.ivPosting).setOnClickListener(this);
        contentView.findViewById(R.id.ivDrawPicture).setOnClickListener(this);
        contentView.findViewById(R.id.ivMakeGifPro).setOnClickListener(this);
        contentView.findViewById(R.id.ivMakeGifSimple).setOnClickListener(this);
        this.closeButton = contentView.findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        loadAd();
        // RELATIVE_TO_SELF with 0.5f on both axes spins the icon about its own centre. The
        // rotation is linear over 150 ms with no repeats, and setFillAfter keeps the final angle
        // instead of snapping back.
        showAnimation = new RotateAnimation(0f, 90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);// 顺时针旋转90度

        showAnimation.setInterpolator(new LinearInterpolator());
        showAnimation.setDuration(150);
        showAnimation.setRepeatCount(0);
        showAnimation.setFillAfter(true);

        hideAnimation = new RotateAnimation(90f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);// 逆时针旋转回原位

        hideAnimation.setInterpolator(new LinearInterpolator());
        hideAnimation.setDuration(150);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setFillAfter(true);
        // Attaches the opening rotation to the close icon; dismiss later replaces it with
        // hideAnimation.
        closeButton.setAnimation(showAnimation);
    }

    /**
     * Taps in onClick end here. The state-loss variant lets the sheet close even after the host
     * has saved its state, where a plain dismiss would throw.
     */
    @Override
    public void dismiss() {
        closeButton.setAnimation(hideAnimation);
        dismissAllowingStateLoss();
    }

    /**
     * Every tap dismisses the sheet afterwards. The close icon matches no case and simply reaches
     * dismiss. When LoginActivity.checkLogin returns false, PostingActivity is not started, yet
     * the sheet still closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPosting: {
                if (LoginActivity.checkLogin(v.getContext())) {
                    PostingActivity.start(getContext());
                }
            }
            break;
            case R.id.ivDrawPicture:
                ZenmeNiaActivity.start(getContext());
                break;
            case R.id.ivMakeGifPro:
                ZenmeNiaAnimActivity.start(getContext());
                break;
            case R.id.ivMakeGifSimple:
                ZenmeNiaActivity.startWithTypeOne(getContext());
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        getArguments();
        // Sets a title-less NormalDialog style; it has to be set here in onCreate, before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // contentView is kept in a field, so if the fragment's view is requested again, the same
        // view and its listeners are returned and loadAd does not run again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dlg_main_add, container, false);
            setupViews();
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) return;
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the full display width and height wraps the content, so with bottom gravity
            // the sheet spans the lower edge of the screen. The transparent background lets the
            // layout's own shape show instead of the default dialog frame.
            params.width = ScreenUtils.getDisplayMetrics2(getActivity()).widthPixels;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.MainAddDialogAnimation;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
