/*
 * Shows a dialog after publishing with two choices, close and close-and-save. Each one dismisses
 * the dialog and then calls the matching listener method if a listener is set. onStart widens the
 * window to the display width and makes its background transparent.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.hx.R;

import app.util.ScreenUtils;

public class PublishDoneDialog extends DialogFragment {


    public static PublishDoneDialog newInstance() {
        return new PublishDoneDialog();
    }

    /**
     * Kept across view re-creation so that inflation and listener wiring happen only once; the
     * listener can be null, and each click checks it.
     */
    public View rootView;
    public PublishDoneListener listener;

    private void initViews() {
        rootView.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the listener acts while the dialog is
                // already closing.
                dismiss();
                if (listener != null) {
                    listener.close();
                }
            }
        });
        rootView.findViewById(R.id.tvCloseSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSave();
                }
            }
        });
    }

    public void setListener(PublishDoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the views only on the first call; later calls return the same
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_publish_done, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Window parameters are applied here because the window exists only once the dialog is
        // started. No gravity is set, so the window keeps its default position.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getDisplayMetrics2(getActivity()).widthPixels;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * onSave is triggered by tvCloseSave and close by tvClose, each after the dialog is dismissed.
     */
    public interface PublishDoneListener {

        void onSave();

        void close();

    }
}
