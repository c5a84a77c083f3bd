/*
 * Builds a white column holding a 200dp-tall picture of the topic, then an orange submit row and a
 * grey cancel row made by MuteDialog.item. Each row calls the matching method on whichever of the
 * two listeners are set, the TopicDialogListener first. Neither row dismisses the dialog, so
 * callers must close it themselves.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Util;

/**
 * Asks before a work is handed in to an activity: the work's picture, then Submit and Cancel.
 * Either listener kind is told; the dialog stays open until the caller dismisses it.
 */
public class SubmitDialog extends Dialog {
    public interface TopicDialogListener {
        void onCancel();

        void onSubmit();
    }

    public interface SubmitListener {
        void onSubmit();

        void onCancel();
    }

    private TopicDialogListener listener;
    private SubmitListener submitListener;

    /**
     * topic must not be null, because its picture address is read right away.
     */
    public SubmitDialog(Activity activity, TopicBean topic) {
        super(activity, R.style.dialog);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setMinimumWidth(Util.dip2px(260));
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(200)));
        // The picture is handed to the application's shared image loader with its whiteOptions
        // settings rather than being set on the view directly.
        GlobalApplication.getInstance().getImageLoader().displayImage(topic.getImg_url(), image,
                GlobalApplication.getInstance().whiteOptions);
        root.addView(MuteDialog.item(activity, "提交", 0xFFFF8A00, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two listener kinds are independent; when both are set, both are told, in
                // this order.
                if (listener != null)
                    listener.onSubmit();
                if (submitListener != null)
                    submitListener.onSubmit();
            }
        }));
        root.addView(MuteDialog.item(activity, activity.getString(R.string.confirm_cancel), 0xFF999999, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();
                if (submitListener != null)
                    submitListener.onCancel();
            }
        }));
        setContentView(root);
    }

    public void setListener(TopicDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Stored apart from setListener's field, so setting one never replaces the other.
     */
    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }
}
