/*
 * Prompt that cannot be cancelled, with a title and message taken from one string split on "||"
 * and built-in defaults otherwise. The confirm button opens the app's store page through
 * AppUtils.openMarket and dismisses; the other button only dismisses.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppUtils;
import app.util.ScreenUtils;

import cn.ixtatia.hx.R;

public class TipDialog extends Dialog {
    public String content = "";
    public TextView titleView, infoView;

    public TipDialog(@NonNull Context context, String content) {
        super(context);
        // Back presses and outside taps do not close it; only the two buttons do.
        setCancelable(false);
        this.content = content;
    }

    private void setupContent() {
        String defaultTitle = "·你的熊花花突然粗线·";
        String defaultInfo = "求支持，求鼓腻～";
        String[] split = {defaultTitle, defaultInfo};
        try {
            // Exactly two parts are required. "A||B" gives title A and message B, while "A" or
            // "A||B||C" falls back to both defaults. A null content throws here, and the catch
            // keeps the defaults.
            split = content.split("\\|\\|");
            if (split.length != 2) {
                split = new String[]{defaultTitle, defaultInfo};
            }
        } catch (Exception ignore) {
        }
        titleView = findViewById(R.id.tvTitle);
        infoView = findViewById(R.id.tvInfo);
        titleView.setText(split[0]);
        infoView.setText(split[1]);
        findViewById(R.id.tvNot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openMarket(getContext(), "cn.ixtatia.hx", "");
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_star);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int width = ScreenUtils.getDisplayMetrics2(getContext()).widthPixels;
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // setupContent runs after setContentView so its views exist; it is skipped when there is
        // no window.
        setupContent();
    }
}
