/*
 * Puts a new PackageAdapter over the given picture URLs on NetPkgDetailUi's text list and stores
 * it in ui.adapter. It touches views, so it must run on the UI thread.
 */
package cn.ixtatia.hx.ui;

import java.util.List;

import cn.ixtatia.hx.ui.adapter.PackageAdapter;

/** Shows element pictures in the text strip. */
class TextItemsRunnable implements Runnable {
	private final NetPkgDetailUi ui;
	private final List<String> items;

	TextItemsRunnable(NetPkgDetailUi ui, List<String> items) {
		this.ui = ui;
		this.items = items;
	}

	@Override
	public void run() {
		ui.adapter = new PackageAdapter(ui, items);
		ui.textList.setAdapter(ui.adapter);
	}
}
