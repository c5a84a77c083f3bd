// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves (com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract):
// a dialog that shows the layout its subclass names.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public TTDislikeDialogAbstract(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            setContentView(getLayoutInflater().inflate(getLayoutId(), null), params);
        } else {
            setContentView(getLayoutId());
        }
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
