/*
 * Puts a new PackageAdapter over the given picture URLs on NetPkgDetailUi's scene list and stores
 * it in ui.adapter. It touches views, so it must run on the UI thread.
 */
package cn.ixtatia.hx.ui;

import java.util.List;

import cn.ixtatia.hx.ui.adapter.PackageAdapter;

/** Shows element pictures in the scene strip. */
class SceneItemsRunnable implements Runnable {
	private final NetPkgDetailUi ui;
	private final List<String> items;

	SceneItemsRunnable(NetPkgDetailUi ui, List<String> items) {
		this.ui = ui;
		this.items = items;
	}

	@Override
	public void run() {
		ui.adapter = new PackageAdapter(ui, items);
		ui.sceneList.setAdapter(ui.adapter);
	}
}
