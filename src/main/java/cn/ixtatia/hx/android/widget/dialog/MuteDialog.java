/*
 * Builds a white vertical list of mute durations plus a grey cancel row, and reports the chosen
 * duration's 1-based position to one listener. Every row is a centred TextView made by the static
 * item helper, which SubmitDialog reuses. Both setters write the same listener field, so whichever
 * runs last wins. Each tap dismisses first and then calls the listener if one is present.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

/**
 * Picks how long a group member is muted. Choosing durations[i] tells the listener i + 1 (the
 * action code the server takes as v1); Cancel closes without telling.
 */
public class MuteDialog extends Dialog {
    /**
     * Array order fixes the action codes: the first entry sends 1 and the fifth sends 5, so
     * inserting or reordering entries changes what each code means.
     */
    public static final String[] durations = {"禁言10分钟", "禁言1小时", "禁言12小时", "禁言1天", "禁言7天"};

    public interface MuteDialogListener {
        void jinYan(int action);
    }

    private MuteDialogListener listener;

    public MuteDialog(Context context) {
        this(context, 0);
    }

    /** chatType is the kind of chat the member is muted in; every kind offers the same choices. */
    public MuteDialog(Context context, int chatType) {
        super(context, R.style.dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setMinimumWidth(Util.dip2px(260));
        for (int i = 0; i < durations.length; i++) {
            // Copied to a final local so each anonymous listener keeps its own code while i keeps
            // changing.
            final int action = i + 1;
            root.addView(item(context, durations[i], 0xFF333333, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null)
                        listener.jinYan(action);
                }
            }));
        }
        root.addView(item(context, context.getString(R.string.confirm_cancel), 0xFF999999, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
    }

    /**
     * Package-private helper also used by SubmitDialog: 16sp centred text at least 48dp tall, with
     * the given colour and click listener.
     */
    static TextView item(Context context, String text, int color, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setMinHeight(Util.dip2px(48));
        item.setOnClickListener(listener);
        return item;
    }

    public void setOnMuteListener(MuteDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the same field as setOnMuteListener.
     */
    public void setMuteDialogListener(MuteDialogListener listener) {
        this.listener = listener;
    }
}
