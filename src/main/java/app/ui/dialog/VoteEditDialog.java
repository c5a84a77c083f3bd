/*
 * DialogFragment for editing vote options, each one an inflated row with a text field and delete
 * button inside optionsContainer. initViews builds rows from the "options" argument, or two empty
 * rows if there are none, and wires the close, add and confirm controls. Adding or deleting a row
 * calls refreshOptions, which hides the add control at four rows and renumbers every hint by
 * position. submitOptions passes the texts, in row order, to the listener only when there are at
 * least two rows and none of them is empty.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;

import com.blankj.utilcode.util.LogUtils;

public class VoteEditDialog extends DialogFragment {
    public View rootView;
    public LinearLayout optionsContainer;
    public VoteConfirmListener listener;

    public VoteEditDialog() {
    }

    public static VoteEditDialog newInstance(ArrayList<String> options) {
        VoteEditDialog dialog = new VoteEditDialog();
        Bundle bundle = new Bundle();
        // Stored as Serializable and read back with getStringArrayList in initViews.
        bundle.putSerializable("options", options);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(VoteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once, so the rows built by initViews persist across later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_vote_edit, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rootView.findViewById(R.id.vAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOptionItem("");
            }
        });
        rootView.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOptions();

            }
        });

        optionsContainer = rootView.findViewById(R.id.llOptions);
        if (getArguments() != null && getArguments().containsKey("options")) {
            ArrayList<String> options = getArguments().getStringArrayList("options");
            // Given options are restored as they are, with no cap at four. An empty or missing
            // list starts with two blank rows.
            if (options != null && options.size() > 0) {
                for (String option : options) {
                    addOptionItem(option);
                }
                return;
            }
        }
        addOptionItem("");
        addOptionItem("");
    }

    private void submitOptions() {
        // Fewer than two rows is refused with a toast, and the dialog stays open.
        if (optionsContainer.getChildCount() < 2) {
            CustomToast.INSTANCE.showToast(getContext(), R.string.vote_option_small);
            return;
        }
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            EditText tvItemTitle = optionsContainer.getChildAt(i).findViewById(R.id.tvItemTitle);
            String option = tvItemTitle.getText().toString();
            // The first empty row aborts the whole submit, so no partial list is sent.
            if (TextUtils.isEmpty(option)) {
                CustomToast.INSTANCE.showToast(getContext(), R.string.vote_option_empty);
                return;
            }
            options.add(option);
        }
        if (listener != null) {
            listener.onOptionsConfirmed(options);
        }
        dismiss();
    }

    private void addOptionItem(String text) {
        // This is the row's index at creation.
        int childCount = optionsContainer.getChildCount();
        // Inflated with the container as parent only for layout params; addView below attaches it.
        View optionView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_vote_item, optionsContainer, false);
        View ivDel = optionView.findViewById(R.id.ivDel);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting a row renumbers the remaining hints. Delete-button visibility of the
                // other rows is not recomputed.
                optionsContainer.removeView(optionView);
                KeyboardUtils.hideSoftInput(getActivity());
                refreshOptions();
            }
        });
        // Rows created while fewer than two rows exist get no delete button. Only rows created
        // later can be removed, so those first two always stay.
        if (childCount < 2) {
            ivDel.setVisibility(View.GONE);
        }
        final EditText tvItemTitle = optionView.findViewById(R.id.tvItemTitle);
        tvItemTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The position is looked up at each action, because deleting rows above this one
                // shifts its index.
                int index = optionsContainer.indexOfChild(optionView);
                LogUtils.d("count : " + index);
                // Pressing Next on the last row adds an empty row, up to index 3, which makes four
                // rows. Returning false leaves the action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT && index == optionsContainer.getChildCount() - 1) {
                    if (index >= 3) {
                        return false;
                    }
                    addOptionItem("");
                    return true;
                }
                return false;
            }
        });
        // childCount is the current row count, so the row is appended at the end.
        optionsContainer.addView(optionView, childCount);
        // Prefilled rows just show their text; empty rows take focus and open the keyboard after
        // attachment.
        if (!TextUtils.isEmpty(text)) {
            tvItemTitle.setText(text);
        } else {
            optionView.post(new Runnable() {
                @Override
                public void run() {
                    tvItemTitle.requestFocus();
                    KeyboardUtils.showSoftInput(tvItemTitle);
                }
            });
        }
        refreshOptions();
    }


    private void refreshOptions() {
        // The add button and label show while there are fewer than four rows. Three rows show
        // them; four hide them.
        if (optionsContainer.getChildCount() < 4) {
            rootView.findViewById(R.id.tvAdd).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.vAdd).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tvAdd).setVisibility(View.GONE);
            rootView.findViewById(R.id.vAdd).setVisibility(View.GONE);
        }
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            EditText tvItemTitle = optionsContainer.getChildAt(i).findViewById(R.id.tvItemTitle);
            tvItemTitle.setHint(getOrdinalHint(i));
        }
    }

    /**
     * Maps positions 0 to 3 to the numerals one to four for the vote_item_hint format; any other
     * position falls back to one.
     */
    public String getOrdinalHint(int number) {
        String suffix = "一";
        switch (number) {
            case 0:
                break;
            case 1:
                suffix = "二";
                break;
            case 2:
                suffix = "三";
                break;
            case 3:
                suffix = "四";
                break;
        }
        return String.format(getString(R.string.vote_item_hint), suffix);
    }


    public interface VoteConfirmListener {
        void onOptionsConfirmed(ArrayList<String> options);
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
            // Same full-width bottom window, input animation and transparent background as the
            // text dialogs.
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
