/*
 * DialogFragment showing a titled share panel with four targets. onCreate selects a no-title
 * style. onCreateView inflates the layout once and wires the four icons. onStart pins the sheet
 * full-width at the bottom and lets an outside tap cancel it. A tap reports the matching
 * SHARE_MEDIA to the listener when one is set, and the dialog then closes either way.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.hx.R;

import app.util.ScreenUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareInviteDialog extends DialogFragment implements View.OnClickListener {

    public View rootView;
    public TextView titleView;

    public String text = "";

    public static ShareInviteDialog newInstance() {
        ShareInviteDialog fragment = new ShareInviteDialog();

        // The bundle is empty; nothing in this class reads it back.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void initViews() {

        titleView = rootView.findViewById(R.id.tvTitle);
        // The title comes from a string resource, not from the text field.
        titleView.setText(R.string.share_app_title);

        rootView.findViewById(R.id.ivWechat).setOnClickListener(this);
        rootView.findViewById(R.id.ivQQ).setOnClickListener(this);

        // These two icons are forced visible regardless of the layout's setting; the WeChat and QQ
        // icons keep their layout visibility.
        rootView.findViewById(R.id.ivPyq).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ivQQkj).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.ivPyq).setOnClickListener(this);
        rootView.findViewById(R.id.ivQQkj).setOnClickListener(this);

    }

    public interface ShareListener {
        void onShare(SHARE_MEDIA media);
    }

    public ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // Without a listener a tap only closes the dialog.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.ivWechat:
                    listener.onShare(SHARE_MEDIA.WEIXIN);
                    break;

                case R.id.ivQQ:
                    listener.onShare(SHARE_MEDIA.QQ);
                    break;


                case R.id.ivPyq:
                    listener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;

                case R.id.ivQQkj:
                    listener.onShare(SHARE_MEDIA.QZONE);
                    break;
            }
        }

        dismiss();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set in onCreate, before the fragment builds its dialog, for the
        // no-title look to apply.
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Also requests no title on the dialog instance itself, in addition to the style.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // rootView is inflated only while it is null and is never cleared in this class, so later
        // onCreateView calls return that same view without calling initViews again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dlg_share_invite, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // onStart runs on each show, so cancel-on-outside-tap and the window layout are
            // applied again every time.
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            if (window == null) return;
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics2(getActivity());

            // Width comes from the display metrics' widthPixels, filling the screen across; the
            // height wraps the content.
            window.setLayout(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
