/*
 * Shows a small fixed-size dialog of five tiles, each standing for a frame duration of 100, 200,
 * 500, 1000 or 2000, with the current duration's tile marked as selected. Tapping a tile reports
 * that duration through OnDurationSelectListener and then closes the dialog. Closing, for any
 * reason, is passed on to an optional DialogInterface.OnDismissListener. The current duration is
 * written to the saved-state bundle and read back in onCreate, so the highlight survives
 * re-creation.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.util.ScreenUtils;
import cn.ixtatia.hx.R;

public class FrameSelectionFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Decides which tile onCreateView marks as selected. Only the five exact values 100, 200, 500,
     * 1000 and 2000 match a tile; any other value leaves every tile unselected.
     */
    public int duration=100;
    public DialogInterface.OnDismissListener dismissListener;

    public OnDurationSelectListener durationListener;

    public interface OnDurationSelectListener
    {
        public void onDurationSelected(int duration);
    }


    /**
     * When the framework re-creates the fragment it uses the no-argument constructor, so the
     * duration passed here comes back only through the saved bundle. Both listeners stay null
     * until they are set again.
     */
    public FrameSelectionFragment(int duration)
    {
        this.duration=duration;
    }

    public FrameSelectionFragment()
    {
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener)
    {
        this.dismissListener=dismissListener;
    }

    public void setDurationListener(OnDurationSelectListener listener)
    {
        this.durationListener=listener;
    }

    @Override
    public void onClick(View v) {
        if(durationListener!=null)
        {
            switch (v.getId())
            {
                case R.id.iv01:
                {
                    durationListener.onDurationSelected(100);
                }
                break;
                case R.id.iv02:
                {
                    durationListener.onDurationSelected(200);
                }
                break;
                case R.id.iv05:
                {
                    durationListener.onDurationSelected(500);
                }
                break;
                case R.id.iv10:
                {
                    durationListener.onDurationSelected(1000);
                }
                break;
                case R.id.iv20:
                {
                    durationListener.onDurationSelected(2000);
                }
                break;
            }

        }
        // Runs on every tap, even when no duration listener is set, so a tap always closes the
        // dialog. It runs after the callback, so the listener sees the choice before onDismiss
        // fires.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on first creation. In that case the value from the
        // constructor, or the default of 100, is kept.
        if(savedInstanceState!=null)
        {
            duration=savedInstanceState.getInt("duration",duration);
        }
        setCancelable(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("duration",duration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_frame_selection, container, false);
        layout.findViewById(R.id.iv01).setOnClickListener(this);
        layout.findViewById(R.id.iv02).setOnClickListener(this);
        layout.findViewById(R.id.iv05).setOnClickListener(this);
        layout.findViewById(R.id.iv10).setOnClickListener(this);
        layout.findViewById(R.id.iv20).setOnClickListener(this);
        // Must run after the bundle is restored in onCreate, so the highlighted tile matches the
        // restored duration.
        switch (duration)
        {
            case 100:
            {
                layout.findViewById(R.id.iv01).setSelected(true);
            }
            break;
            case 200:
            {
                layout.findViewById(R.id.iv02).setSelected(true);
            }
            break;
            case 500:
            {
                layout.findViewById(R.id.iv05).setSelected(true);
            }
            break;
            case 1000:
            {
                layout.findViewById(R.id.iv10).setSelected(true);
            }
            break;
            case 2000:
            {
                layout.findViewById(R.id.iv20).setSelected(true);
            }
            break;

        }
        return layout;

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener!=null)
        {
            // Fires for every dismissal, whether from a tile tap or from cancelling, because
            // setCancelable(true) lets the user close it.
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null == window)
                return;
            // Sets an explicit 226 by 256 dp window size, converted to pixels. The transparent
            // window background lets the inflated layout's own background show.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width= ScreenUtils.dpToPxApp(226.0f);
            params.height=ScreenUtils.dpToPxApp(256.0f);

            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
