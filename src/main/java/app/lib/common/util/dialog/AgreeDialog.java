/*
 * Dialog fragment that makes the user choose on the agreement: the agree button calls the
 * registered listener, the other button finishes the host activity, and either one closes the
 * dialog first.
 */
package app.lib.common.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.hx.R;

/**
 * User agreement and privacy policy, shown before anything else runs. It cannot be dismissed
 * without a choice: agreeing hands on to the listener, refusing closes the screen behind it.
 */
public class AgreeDialog extends DialogFragment implements View.OnClickListener {

    public interface OnAgreeListener {
        void onAgree();
    }

    public OnAgreeListener onAgreeListener;

    public static AgreeDialog create() {
        return new AgreeDialog();
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back press and outside taps are ignored, so one of the two buttons must be pressed.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dlg_agree, container, false);
        view.findViewById(R.id.tvAgree).setOnClickListener(this);
        view.findViewById(R.id.tvDisagree).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing with state loss allowed keeps a click that arrives after the host saved its
        // state from throwing.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tvAgree) {
            // With no listener set, agreeing only closes the dialog.
            if (onAgreeListener != null)
                onAgreeListener.onAgree();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
