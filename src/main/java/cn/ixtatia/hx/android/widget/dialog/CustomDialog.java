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

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setWidth(int width) {
            this.width = width;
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

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
            Window window = dialog.getWindow();
            if (window != null)
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
