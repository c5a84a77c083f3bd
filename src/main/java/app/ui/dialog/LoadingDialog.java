/*
 * Shows an untitled loading dialog, centered and two-thirds of the screen wide, with an optional
 * message; a touch outside does not close it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.ScreenUtils;

import cn.ixtatia.hx.R;

public class LoadingDialog extends Dialog {
    public Context context;
    /**
     * Read only in onCreate, so calling setMessage after the dialog is first created does not
     * change the text shown.
     */
    public String message;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        this.setContentView(R.layout.include_dialog_loading);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer math on pixels, for example 1080 * 2 / 3 = 720.
        params.width = ScreenUtils.getDisplayMetrics2(getContext()).widthPixels * 2 / 3;
        getWindow().setAttributes(params);

        // A null or empty message leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(message)) {
            TextView msg = (TextView) findViewById(R.id.title);
            msg.setText(message);
        }
    }
}
