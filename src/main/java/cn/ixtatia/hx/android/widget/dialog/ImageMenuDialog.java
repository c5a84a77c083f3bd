/*
 * Builds a vertical menu in code: works, new, an optional second way, an optional template item,
 * and cancel. Two listener interfaces name the same choices differently. Each item closes the
 * dialog and then calls whichever of the two listeners are set, so a caller can use either one or
 * both.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

/**
 * How to take part in an activity: pick one of my works, draw a new one, or (when asked for)
 * start from a template; then Cancel. Each choice closes the menu and tells the listener.
 */
public class ImageMenuDialog extends Dialog {
    /**
     * Matched to the items: onSelectWork for works, onCreateNew for new, onSecondaryOption for the
     * second way, onSelectTemplate for template, and onExtraOption for cancel.
     */
    public interface ImageMenuListener {
        void onSelectWork();

        void onCreateNew();

        void onSecondaryOption();

        void onExtraOption();

        void onSelectTemplate();
    }

    /**
     * The same choices under the other names: onPickFromWorks, onCreateNew, onSecondaryAction,
     * onTertiaryAction for template, and onMenuCancel for cancel.
     */
    public interface MenuListener {
        void onPickFromWorks();

        void onCreateNew();

        void onMenuCancel();

        void onTertiaryAction();

        void onSecondaryAction();
    }

    /**
     * Either listener may be null and is then skipped; both may be set and are called in this
     * order.
     */
    private ImageMenuListener listener;
    private MenuListener menuListener;

    /**
     * Same menu without the template item.
     */
    public ImageMenuDialog(Activity activity, int theme, boolean secondary) {
        this(activity, theme, secondary, false);
    }

    /** secondary adds a second-way item, template the template item. */
    public ImageMenuDialog(Activity activity, int theme, boolean secondary, boolean template) {
        super(activity, theme);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setMinimumWidth(Util.dip2px(260));
        root.addView(MuteDialog.item(activity, "从我的作品中选择", 0xFF333333, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before any listener runs, so a listener may start another screen or
                // dialog.
                dismiss();
                if (listener != null)
                    listener.onSelectWork();
                if (menuListener != null)
                    menuListener.onPickFromWorks();
            }
        }));
        root.addView(MuteDialog.item(activity, "新建作品", 0xFF333333, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onCreateNew();
                if (menuListener != null)
                    menuListener.onCreateNew();
            }
        }));
        // Added only when secondary is true, below "new".
        if (secondary) {
            root.addView(MuteDialog.item(activity, "其他方式", 0xFF333333, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null)
                        listener.onSecondaryOption();
                    if (menuListener != null)
                        menuListener.onSecondaryAction();
                }
            }));
        }
        // Added only when template is true, just above cancel.
        if (template) {
            root.addView(MuteDialog.item(activity, "从模板创建", 0xFF333333, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null)
                        listener.onSelectTemplate();
                    if (menuListener != null)
                        menuListener.onTertiaryAction();
                }
            }));
        }
        // Cancel still calls both listeners. Closing by back or an outside touch calls neither.
        root.addView(MuteDialog.item(activity, activity.getString(R.string.confirm_cancel), 0xFF999999, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onExtraOption();
                if (menuListener != null)
                    menuListener.onMenuCancel();
            }
        }));
        setContentView(root);
    }

    public void setListener(ImageMenuListener listener) {
        this.listener = listener;
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }
}
