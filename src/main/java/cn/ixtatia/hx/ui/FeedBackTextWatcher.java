/*
 * Only afterTextChanged acts, writing the field's current length after every edit, so the count
 * also drops on deletion; the other two callbacks are required by TextWatcher.
 */
package cn.ixtatia.hx.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows how many characters the feedback has. */
class FeedBackTextWatcher implements TextWatcher {
	private final FeedBackUi ui;

	FeedBackTextWatcher(FeedBackUi ui) {
		this.ui = ui;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ui.textCountView.setText(String.valueOf(s.length()));
	}
}
