/*
 * Confirm-dialog callback for removing a user from the block list: confirming asks the adapter to
 * unblock the row at the listener's stored position.
 */
package app.social;

import app.ui.dialog.ConfirmDialog;

public class RemoveBlackCallback extends ConfirmDialog.ConfirmDialogListener {
    public final RemoveBlackClickListener removeBlackClickListener;
    public RemoveBlackCallback(RemoveBlackClickListener removeBlackClickListener){
        this.removeBlackClickListener = removeBlackClickListener;
    }

    @Override
    public void onConfirm() {
        removeBlackClickListener.adapter.unblockUser(removeBlackClickListener.position);
    }
}
