/*
 * Click handler for a block-list row's unblock button. It keeps the adapter, holder and bound
 * position, and on click shows a confirm dialog whose callback unblocks that row.
 */
package app.social;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;

import app.ui.dialog.ConfirmDialog;

public class RemoveBlackClickListener implements View.OnClickListener {
    public final UserBlackListFragment.BlackUserAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;
    public final int position;

    public RemoveBlackClickListener(UserBlackListFragment.BlackUserAdapter adapter , RecyclerView.ViewHolder viewHolder, int i){
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        position = i;
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new dialog and stores it in the adapter's field, replacing any
        // earlier one. The holder supplies the context.
        adapter.confirmDialog = new ConfirmDialog(viewHolder.itemView.getContext(), R.string.remove_black);
        adapter.confirmDialog.setListener(new RemoveBlackCallback(this));
        adapter.confirmDialog.show();
    }
}
