package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.ixtatia.hx.R;

/**
 * Notice dialog of the older screens: a title, a message and one OK button.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static class DialogBuilder {
        public interface ButtonClickListener {
            /** Return true to keep the dialog open after the click. */
            boolean onDialogButtonClick(View view);
        }

        private final Context context;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private CharSequence title;
        private CharSequence message;
        private ButtonClickListener listener;
        private View view;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public DialogBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** A view of the caller's in place of the title, message and button. */
        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public DialogBuilder setContentView(View view) {
            return setView(view);
        }

        private boolean cancelable = true;

        /** Keeps the dialogs' own style (R.style.dialog: no title, dimmed, transparent window). */
        public DialogBuilder setDefaultStyle() {
            return this;
        }

        /** Whether back and a touch outside close the dialog (they do unless set false). */
        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setTitle(int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setButtonClickListener(ButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        private CustomDialog built;

        /** Creates the dialog and keeps it, so that the builder itself shows and closes it. */
        public DialogBuilder build() {
            built = create();
            return this;
        }

        public void show() {
            if (built == null)
                build();
            built.show();
        }

        public void dismiss() {
            if (built != null)
                built.dismiss();
        }

        public boolean isShowing() {
            return built != null && built.isShowing();
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setCancelable(cancelable);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (view != null) {
                dialog.setContentView(view);
                if (window != null)
                    window.setLayout(width, height);
                return dialog;
            }
            dialog.setContentView(R.layout.dlg_custom);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
            ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
            dialog.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || !listener.onDialogButtonClick(v))
                        dialog.dismiss();
                }
            });
            if (window != null)
                window.setLayout(width, height);
            return dialog;
        }
    }
}
