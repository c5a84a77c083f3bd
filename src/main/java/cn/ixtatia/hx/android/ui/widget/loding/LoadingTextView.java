package cn.ixtatia.hx.android.ui.widget.loding;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;

import androidx.appcompat.widget.AppCompatTextView;

public class LoadingTextView extends AppCompatTextView {
    public static final String TAG = "LoadingTextView";

    public int loadingIndex;
    public ObjectAnimator animator;
    /**
     * Shown before the dots, for example a loading dialog's message. Empty shows the dots alone.
     */
    public String message = "";

    public static final Property<LoadingTextView, Integer> LOADING_TEXT_PROPERTY = new Property<LoadingTextView, Integer>(Integer.class, "LoadingTextView") {
        @Override
        public Integer get(LoadingTextView object) {
            return object.getLoadingText();
        }

        @Override
        public void set(LoadingTextView object, Integer value) {
            object.setLoadingText(value);
        }
    };


    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(12);
        // Animates loadingIndex from 0 to 4 every second, repeating forever. Values 0 and 4 both
        // show no dots, so each cycle shows no, one, two, then three dots after the message.
        animator = ObjectAnimator.ofInt(this, LOADING_TEXT_PROPERTY, new int[]{0, 4});
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        startLoading();
    }

    private int getLoadingText() {
        return loadingIndex;
    }


    private void setLoadingText(Integer value) {
          loadingIndex = value;
        // The modulo keeps any value within 0..3; for example, 4 % 4 = 0 clears the dots.
        switch (loadingIndex % 4) {
            case 0:
                setText(message);
                break;
            case 1:
                setText(message + ".");
                break;
            case 2:
                setText(message + "..");
                break;
            case 3:
                setText(message + "...");
                break;
        }

    }


    public void stopLoading() {
        animator.cancel();
    }

    public void startLoading() {
        // Reset so the dots restart from empty when the animator starts again.
        loadingIndex = 0;
        animator.start();

    }
}
