/*
 * DialogFragment that shows a LoadingTextView with an optional message. newInstanceWithText stores
 * the message in the arguments bundle, and onCreate copies it into text before onCreateView runs.
 * onCreateView inflates the layout and hands text to the view. onStart then sizes the window to
 * 200dp wide with wrap-content height over a transparent background.
 */
package app.loadmore;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.loding.LoadingTextView;

import app.util.ScreenUtils;

/**
 * Fixed-width loading dialog. Its animation starts when the view is created and stops when
 * the view is destroyed.
 */
public class LoadingDialog extends DialogFragment {

    public View rootView;
    public LoadingTextView loadingView;

    /**
     * Empty by default; newInstance sets no arguments, so in that case the message stays empty.
     */
    public String text = "";

    public static LoadingDialog newInstance() {
        LoadingDialog fragment = new LoadingDialog();

        return fragment;
    }

    public static LoadingDialog newInstanceWithText(String text) {
        LoadingDialog fragment = new LoadingDialog();

        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        fragment.setArguments(arguments);

        return fragment;
    }

    private void initViews() {

        loadingView = rootView.findViewById(R.id.ltvLoading);
        // The message is assigned before startLoading; text is already filled because onCreate
        // runs before onCreateView.
        loadingView.message = text;
        loadingView.startLoading();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing or null "text" entry falls back to the empty string, so text is never
            // null.
            text = getArguments().getString("text", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The view is inflated once per view lifecycle. onDestroyView clears it, so a later show
        // inflates a fresh view and runs initViews again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dlg_base_loding, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the animation while the view reference is still held; the null check covers a view
        // that was never created.
        if (loadingView != null) {
            loadingView.stopLoading();
        }
        loadingView = null;
        rootView = null;

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // onStart runs on every show, so the size and background are applied again each time.
            // With no window there is nothing to size.
            if (window == null) return;
            // dpToPx turns 200dp into pixels for this context; the height follows the content.
            window.setLayout(ScreenUtils.dpToPx(getContext(), 200), LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
