/*
 * Asks whether to send, in a full-width centered dialog fragment, and forwards the choice to a
 * SendOrNotListener. The buttons only call the listener and do not dismiss the dialog, so closing
 * it is left to the listener's owner or to a touch outside. The inflated root view is kept and
 * reused each time the view is created.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.util.ScreenUtils;

import cn.ixtatia.hx.R;

public class LuckySendDialog extends DialogFragment {

    public View rootView;
    /**
     * May be null, in which case both buttons do nothing.
     */
    public SendOrNotListener listener;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static LuckySendDialog newInstance() {
        LuckySendDialog fragment = new LuckySendDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindButtons() {
        rootView.findViewById(R.id.vSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSend();
                }
            }
        });
        rootView.findViewById(R.id.vNot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(SendOrNotListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view that is still attached to an old parent is removed from it first, since
        // Android allows a view only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_lucky_send_or_not, container, false);
            bindButtons();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // A touch outside cancels the dialog without calling either listener method.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (null == window) {
                return;
            }
            // Width is the display width in pixels from the host activity, and height wraps the
            // layout.
            window.setLayout(ScreenUtils.getDisplayMetrics2(getActivity()).widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public interface SendOrNotListener {
        void onSend();

        void onCancel();
    }
}
