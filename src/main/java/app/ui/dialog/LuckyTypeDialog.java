/*
 * Offers four LuckyType choices in a full-width dialog fragment anchored to the bottom of the
 * screen. Each button reports its type to the optional listener and then dismisses the dialog,
 * whether or not a listener is set. The root view is inflated once and reused, and it is detached
 * from any old parent before being returned.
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
import cn.ixtatia.hx.data.enums.LuckyType;

public class LuckyTypeDialog extends DialogFragment {

    public View rootView;
    /**
     * When this is null, a choice only closes the dialog.
     */
    public LuckyTypeListener listener;

    /**
     * Creates the fragment with an empty argument bundle, just as LuckySendDialog does.
     */
    public static LuckyTypeDialog newInstance() {
        LuckyTypeDialog fragment = new LuckyTypeDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindButtons() {
        // Buttons map to types: vRound to round, vLine to line, vChose to chose and vWave to wave.
        // The listener runs before dismiss, so it receives the choice while the dialog is still
        // showing.
        rootView.findViewById(R.id.vRound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onTypeSelected(LuckyType.round);
                }
                LuckyTypeDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.vLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onTypeSelected(LuckyType.line);
                }
                LuckyTypeDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.vChose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onTypeSelected(LuckyType.chose);
                }
                LuckyTypeDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.vWave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onTypeSelected(LuckyType.wave);
                }
                LuckyTypeDialog.this.dismiss();
            }
        });
    }

    public void setListener(LuckyTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style when it builds the dialog, so it is set in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindButtons runs only after a fresh inflation, so the click handlers are set once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_lucky_type, container, false);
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
            // A touch outside cancels the dialog without reporting any type.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (null == window) {
                return;
            }
            // Width is the display width in pixels from the host activity, and height wraps the
            // layout.
            window.setLayout(ScreenUtils.getDisplayMetrics2(getActivity()).widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Receives the single chosen type from a button click, before the dialog dismisses itself.
     */
    public interface LuckyTypeListener {
        void onTypeSelected(LuckyType type);
    }
}
