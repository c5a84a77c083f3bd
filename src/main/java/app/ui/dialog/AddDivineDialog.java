/*
 * DialogFragment with one text field and a done button that hands non-empty text to an
 * InputListener. onCreateView inflates the layout once and keeps it in rootView, and setupViews
 * wires the button and opens the keyboard. onStart stretches the window to full width along the
 * bottom edge with a transparent background. Submitting hides the keyboard and dismisses; empty
 * text leaves everything as it is.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.hx.R;

import com.blankj.utilcode.util.KeyboardUtils;

public class AddDivineDialog extends DialogFragment implements View.OnClickListener {
    public View rootView;
    public EditText inputEdit;
    public InputListener listener;


    public AddDivineDialog() {
    }

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads from it.
     */
    public static AddDivineDialog newInstance() {
        AddDivineDialog dialog = new AddDivineDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDone: {
                String s = inputEdit.getText().toString();
                // Empty input is ignored. There is no callback, the keyboard is left up and the
                // dialog stays open.
                if (TextUtils.isEmpty(s)) {
                    break;
                }
                if (listener != null) {
                    listener.onTextSubmitted(s);
                }
                KeyboardUtils.hideSoftInput(inputEdit);
                dismiss();
            }
            break;
        }
    }

    private void setupViews() {
        inputEdit = rootView.findViewById(R.id.addTextEdt);
        rootView.findViewById(R.id.tvDone).setOnClickListener(this);
        inputEdit.requestFocus();
        // Posted so the keyboard request runs on a later pass of the UI thread, after the field
        // has been attached.
        inputEdit.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(inputEdit);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NORMAL, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused rootView is first removed from its old parent, because a view that already has
        // a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_add_divine, container, false);
            setupViews();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface InputListener {
        void onTextSubmitted(String s);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window win = dialog.getWindow();
            if (win == null) {
                return;
            }
            // MATCH_PARENT width plus BOTTOM gravity pins the dialog along the bottom edge. The
            // transparent background lets the layout's own shape show.
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.ZenmeNiaInputDialogAnimation;
            // 一定要重新设置, 才能生效
            win.setAttributes(params);
            win.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
