/*
 * Builds a dark row of text items in code. It adds "delete" and "report" only when the flags allow
 * them. Each item's click closes the popup and then calls the listener method that matches its
 * index.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ixtatia.hx.util.Util;

/**
 * The "more" menu of a subject's floor: like (or liked), comment, delete (when showDel) and report
 * (when showReport). A pick closes it and tells the listener.
 */
public class FloorPopupMenu extends PopupWindow {
	/**
	 * Optional; clicks with no listener set only close the popup.
	 */
	private FloorPopupListener floorPopupListener;

	public interface FloorPopupListener {
		void onZanClick();

		void onDelClick();

		void onPlClick();

		void onJbClick();
	}

	public FloorPopupMenu(Context context, boolean showDel, boolean showReport, boolean zanned) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setBackgroundColor(0xFF333333);
		// When already liked, the item reads "liked", turns grey and is disabled, so it cannot be
		// tapped again.
		item(root, zanned ? "已赞" : "赞", 0, !zanned);
		item(root, "评论", 1, true);
		if (showDel) {
			item(root, "删除", 2, true);
		}
		if (showReport) {
			item(root, "举报", 3, true);
		}
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a transparent background, so a touch outside or
		// back closes the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * which is the item's index: 0 like, 1 comment, 2 delete, any other value report.
	 */
	private void item(LinearLayout root, String text, final int which, boolean enabled) {
		TextView item = new TextView(root.getContext());
		item.setText(text);
		item.setTextColor(enabled ? 0xFFFFFFFF : 0xFF999999);
		item.setGravity(Gravity.CENTER);
		int pad = Util.dip2px(12);
		item.setPadding(pad, pad, pad, pad);
		item.setEnabled(enabled);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before the listener runs, so the listener may open another dialog.
				dismiss();
				if (floorPopupListener == null) {
					return;
				}
				switch (which) {
				case 0: floorPopupListener.onZanClick(); break;
				case 1: floorPopupListener.onPlClick(); break;
				case 2: floorPopupListener.onDelClick(); break;
				default: floorPopupListener.onJbClick(); break;
				}
			}
		});
		root.addView(item);
	}

	public void setFloorPopupListener(FloorPopupListener listener) {
		this.floorPopupListener = listener;
	}
}
