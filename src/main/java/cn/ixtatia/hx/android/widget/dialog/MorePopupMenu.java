/*
 * Builds a dark vertical popup of tappable text rows for a subject page and turns each tap into
 * one call on MorePopupListener. The constructor fixes the subject, sort order and type filter.
 * addAdminItems only sets a flag, so it must run before buildItems, which reads that flag, the
 * like state and both modes once and then sets the content view. Each row carries an index from 0
 * to 6, which the shared click handler maps to a listener method after dismissing the popup.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.util.Util;

/**
 * The "more" menu of a subject's page: share, like (until liked), order of the floors (oldest or
 * newest first), all floors or only the author's, report; for its author or a manager also show/hide
 * (publish) and delete. Items are made by buildItems, after addAdminItems when that is called.
 */
public class MorePopupMenu extends PopupWindow {
	private final Activity activity;
	private final SubjectBean subject;
	/**
	 * Read only in buildItems: 0 shows the row that switches to reverse order, and any other value
	 * shows the row that switches back.
	 */
	private final int sortOrder;
	/**
	 * Read only in buildItems: 0 offers the author-only row, and any other value offers the
	 * show-all row.
	 */
	private final int typeFilter;
	private boolean admin;
	private MorePopupListener morePopupListener;

	public interface MorePopupListener {
		void shareSubject();

		void likeSubject();

		void toggleSortOrder();

		void toggleTypeFilter();

		void reportSubject();

		void publishSubject();

		void confirmDelete();
	}

	public MorePopupMenu(Activity activity, SubjectBean subject, int sortOrder, int typeFilter) {
		super(activity);
		this.activity = activity;
		this.subject = subject;
		this.sortOrder = sortOrder;
		this.typeFilter = typeFilter;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A PopupWindow dismisses on outside touches reliably only when a background is set;
		// colour 0 is fully transparent, so the popup's look is unchanged.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addAdminItems() {
		admin = true;
	}

	public void setMorePopupListener(MorePopupListener listener) {
		this.morePopupListener = listener;
	}

	public void buildItems() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFF333333);
		item(root, "分享", 0);
		// A null subject still gets the like row; the row is left out only when the subject
		// reports 1.
		if (subject == null || subject.getSubject_is_zan() != 1) {
			item(root, "赞", 1);
		}
		// The label names the order a tap switches to; the listener does the actual toggling.
		item(root, sortOrder == 0 ? "倒序查看" : "正序查看", 2);
		item(root, typeFilter == 0 ? "只看楼主" : "查看全部", 3);
		item(root, "举报", 4);
		// Both admin rows come after report, so indexes 5 and 6 exist only when addAdminItems ran
		// before buildItems.
		if (admin) {
			item(root, "隐藏/发布", 5);
			item(root, "删除", 6);
		}
		setContentView(root);
	}

	private void item(LinearLayout root, String text, final int which) {
		TextView item = new TextView(activity);
		item.setText(text);
		item.setTextColor(0xFFFFFFFF);
		item.setGravity(Gravity.CENTER);
		int pad = Util.dip2px(12);
		item.setPadding(pad, pad, pad, pad);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the listener is checked, so a tap dismisses it even when
				// no listener is set.
				dismiss();
				if (morePopupListener == null) {
					return;
				}
				switch (which) {
				case 0: morePopupListener.shareSubject(); break;
				case 1: morePopupListener.likeSubject(); break;
				case 2: morePopupListener.toggleSortOrder(); break;
				case 3: morePopupListener.toggleTypeFilter(); break;
				case 4: morePopupListener.reportSubject(); break;
				case 5: morePopupListener.publishSubject(); break;
				// Delete is the default branch, so any index above 5 opens the delete
				// confirmation.
				default: morePopupListener.confirmDelete(); break;
				}
			}
		});
		root.addView(item);
	}
}
