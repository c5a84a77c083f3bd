/*
 * Builds a PackageAdapter over the given picture list and sets it on the role strip. It touches
 * views, so it must run on the main thread.
 */
package cn.ixtatia.hx.ui;

import java.util.List;

import cn.ixtatia.hx.ui.adapter.PackageAdapter;

/** Shows element pictures in the role strip. */
class RoleItemsRunnable implements Runnable {
	private final NetPkgDetailUi ui;
	private final List<String> items;

	RoleItemsRunnable(NetPkgDetailUi ui, List<String> items) {
		this.ui = ui;
		this.items = items;
	}

	@Override
	public void run() {
		// ui.adapter is shared with PropItemsRunnable, so it refers to whichever strip was filled
		// last.
		ui.adapter = new PackageAdapter(ui, items);
		ui.roleList.setAdapter(ui.adapter);
	}
}
