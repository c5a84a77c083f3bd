/*
 * Plays a lucky draw in a full-screen dialog across three panels, shown one at a time. Inflating
 * the view starts a lucky wheel built over LUCKY_WORDS and immediately requests a draw from the
 * server. On success, the wheel panel gives way to an open panel; its button saves the draw to
 * preferences, publishes DIVINE_DRAW_SUCCESS on RxBus and shows the result panel. Tapping the
 * result opens DivineDrawActivity and closes the dialog. A failed request shows the server's
 * message in an error toast and closes the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.event.bus.RxBus;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.divine.DivineDrawActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.DrawBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.dalvivo.draw.android.view.LuckyWheelView;

public class DrawDialog extends DialogFragment {
    /**
     * The eight labels placed on the wheel.
     */
    public static final ArrayList<String> LUCKY_WORDS =
            new ArrayList<>(Arrays.asList("福", "贵", "财", "喜", "大", "吉", "大", "利"));
    public View rootView;

    public ConstraintLayout drawPanel;
    public ConstraintLayout openPanel;
    public ConstraintLayout resultPanel;

    public FrameLayout drawContainer;

    public LuckyWheelView drawView;

    public static DrawDialog newInstance() {
        DrawDialog fragment = new DrawDialog();
        return fragment;
    }

    /**
     * Set by a successful request and read when the draw is opened and shown; null until then.
     */
    public DrawBean drawResult = null;

    private void initViews() {
        drawPanel = rootView.findViewById(R.id.clDraw);
        openPanel = rootView.findViewById(R.id.clOpen);
        resultPanel = rootView.findViewById(R.id.clResult);

        // Only the wheel panel is visible at first.
        drawPanel.setVisibility(View.VISIBLE);
        openPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);

        drawContainer = drawPanel.findViewById(R.id.flDraw);

        // The wheel is created in code, sized to fill the flDraw container.
        drawView = new LuckyWheelView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        drawView.setLayoutParams(params);

        drawView.setAwardsList(LUCKY_WORDS);
        drawContainer.addView(drawView);
        // The wheel is started before the request goes out.
        drawView.spin(-1);

        requestDraw();
    }

    private void requestDraw() {
        // delay holds the server's answer for three seconds before the open panel replaces the
        // wheel, and the schedulers are applied after the delay.
        PostRepository.INSTANCE.divineDraw()
                .delay(3, TimeUnit.SECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<DrawBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        CustomToast.INSTANCE.showErrorToast(getContext(), msg);
                        dismiss();
                    }

                    @Override
                    public void onSuccess(BaseResponse<DrawBean> t) {
                        drawResult = t.getData();
                        showOpenPanel();
                    }
                });
    }

    private void showOpenPanel() {
        drawPanel.setVisibility(View.GONE);
        openPanel.setVisibility(View.VISIBLE);
        View open = openPanel.findViewById(R.id.ivOpen);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draw is saved before the result panel is shown and before the success
                // message is sent, so it is already stored when DIVINE_DRAW_SUCCESS goes out.
                PreferenceRepository.INSTANCE.setDrawBean(drawResult);
                showResultPanel();
                RxBus.getInstance().publish(new RxMessages(RxMessages.DIVINE_DRAW_SUCCESS));
            }
        });
    }

    private void showResultPanel() {
        openPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);
        TextView tvName = resultPanel.findViewById(R.id.tvDrawTitle);
        TextView tvContent = resultPanel.findViewById(R.id.tvDrawContent);
        // With no draw data, the result panel is shown empty and has no tap action.
        if (drawResult != null) {
            tvName.setText(drawResult.getName());
            tvContent.setText(drawResult.getRealContent());
            View ivResult = resultPanel.findViewById(R.id.ivResult);
            ivResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DivineDrawActivity.start(getContext());
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NORMAL, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation and the draw request happen only once per instance, so recreating the view
        // does not send a second request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_draw, container, false);
            initViews();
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
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Makes the window full-screen and transparent, using DrawDialogAnimation.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.DrawDialogAnimation;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
