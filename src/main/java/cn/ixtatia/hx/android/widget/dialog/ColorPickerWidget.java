/*
 * A plain Dialog that shows the loading layout with the caption passed to the constructor.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.ixtatia.hx.R;

/**
 * The progress dialog shown while a request runs (Util.showProgressDialog builds it).
 */
public class ColorPickerWidget extends Dialog {
    private final String title;

    public ColorPickerWidget(Context context, String title) {
        super(context, R.style.dialog);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.include_dialog_loading);
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
