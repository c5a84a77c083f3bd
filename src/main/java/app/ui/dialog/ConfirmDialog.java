/*
 * Shows a full-width, title-less two-button confirmation dialog whose optional title comes from a
 * string resource. onCreate inflates the layout, sizes the window and then wires both buttons.
 * onClick reports the pressed button to the optional listener and then always dismisses.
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

import app.util.ScreenUtils;
import cn.ixtatia.hx.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener{

    public View confirmButton;
    public View cancelButton;
    /**
     * May stay null; a click then only dismisses the dialog.
     */
    public ConfirmDialogListener listener;
    public TextView titleView;
    /**
     * Zero or less keeps the title text from the layout; only a positive resource id replaces it.
     */
    public int titleResId = 0;

    /**
     * Both methods have empty bodies, so a caller overrides only the outcome it cares about.
     */
    public static class ConfirmDialogListener {
        public void onConfirm() {

        }

        public void onCancel() {

        }
    }
    public ConfirmDialog(@NonNull Context context,int titleResId) {
        super(context);
        this.titleResId=titleResId;
    }

    private void initViews() {
        this.confirmButton = this.findViewById(R.id.tvConfirm);
        this.cancelButton = this.findViewById(R.id.tvCancel);
        this.titleView = this.findViewById(R.id.tvTitle);
        if(titleResId>0){
            titleView.setText(titleResId);
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tvCancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_confirm);
        Window window = this.getWindow();
        // Without a window, initViews is skipped, so neither button gets a click listener.
        if(window == null) return;
        window.setLayout(ScreenUtils.getDisplayMetrics2(this.getContext()).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.initViews();
    }
}
