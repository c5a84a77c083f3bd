/*
 * Builds a vertical action list in code from the member's current state and the viewer's role.
 * Mute and remove are always offered. The admin and hand-over items appear only when myRole is 2.
 * Every item closes the dialog first and then reports the choice to the listener, which does the
 * work.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupMemberBean;
import cn.ixtatia.hx.util.Util;

/**
 * What the viewer may do to a group member. Rights: 0 member, 1 admin, 2 owner. Anyone offered
 * the dialog may mute for good / lift a mute and remove the member; the owner may also make or
 * unmake an admin and hand the group over.
 */
public class MemberActionDialog extends Dialog {
    public interface MemberActionListener {
        void onMute(boolean nolimit);

        void onSetAdmin(boolean admin);

        void onRemove();

        void onTransferOwner();
    }

    private MemberActionListener listener;

    /**
     * Only myRole == 2 changes the items; any other value gives mute, remove and cancel.
     */
    public MemberActionDialog(Context context, GroupBean group, int myRole, final GroupMemberBean member) {
        super(context, R.style.dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setMinimumWidth(Util.dip2px(260));
        // user_lock 1 means already muted, so the item offers to lift the mute.
        final boolean locked = member.getUser_lock() == 1;
        root.addView(MuteDialog.item(context, locked ? "取消禁言" : "永久禁言", 0xFF333333, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onMute(!locked);
            }
        }));
        if (myRole == 2) {
            // The item toggles the current state: onSetAdmin(false) for an admin (user_right 1),
            // onSetAdmin(true) otherwise.
            final boolean admin = member.getUser_right() == 1;
            root.addView(MuteDialog.item(context, admin ? "取消管理员" : "设为管理员", 0xFF333333, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null)
                        listener.onSetAdmin(!admin);
                }
            }));
            root.addView(MuteDialog.item(context, "转让群主", 0xFF333333, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null)
                        listener.onTransferOwner();
                }
            }));
        }
        // Red text marks removal; its click calls onRemove.
        root.addView(MuteDialog.item(context, "移出", 0xFFE53935, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onRemove();
            }
        }));
        // Cancel only closes the dialog and calls nothing.
        root.addView(MuteDialog.item(context, context.getString(R.string.confirm_cancel), 0xFF999999, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
    }

    public void setOnActionListener(MemberActionListener listener) {
        this.listener = listener;
    }
}
