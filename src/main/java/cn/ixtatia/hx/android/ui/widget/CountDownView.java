/*
 * Verification-code button with a 60 second countdown. A click asks the listener for permission,
 * then a Timer thread lowers secondsLeft each second and posts messages to handler, which updates
 * the text and the enabled state on the thread that created the view. reset, also run on detach,
 * cancels the timer and drops queued messages.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.ixtatia.hx.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends FrameLayout {

    public static final int MSG_RESET = 0;
    public static final int MSG_TICK = 1;
    public TextView countDownText;
    /**
     * Guards the click so a new request cannot start while one is pending or counting.
     */
    public boolean canRequestCode = true;
    public int secondsLeft;
    public TimerTask task;
    public Timer timer;
    public CountDownListener listener;
    public Context context;

    public interface CountDownListener {
        boolean canStartCountDown();
    }

    public CountDownView(Context context) {
        this (context, null);
    }


    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        inflate(getContext(), R.layout.view_count_down, this);
        countDownText = findViewById(R.id.tvCountDown);
        countDownText.setTextSize(14);
        setupClickListener();
    }

    private void setupClickListener() {
        countDownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canRequestCode) {
                    // The listener must be set with setCountDownListener first; it is called
                    // without a null check.
                    if (startCountDownIfAllowed()) {
                        countDownText.setText(R.string.count_down_getting_verify_code);
                        canRequestCode = false;
                        setEnabled(canRequestCode);
                    }
                }
            }
        });
    }

    private boolean startCountDownIfAllowed() {
        boolean allowed = listener.canStartCountDown();
        if (allowed) {
            startTimer();
        }
        return allowed;
    }

    @Override
    public boolean isEnabled() {
        return countDownText.isEnabled();
    }

    public boolean isCounting() {
        // False both before counting and once the countdown reaches 0.
        return secondsLeft > 0;
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        // Drops any tick or reset already queued so it cannot overwrite the text set below.
        handler.removeCallbacksAndMessages(null);
        canRequestCode = true;
        this.setEnabled(true);
        secondsLeft = 0;
        countDownText.setText(R.string.count_down_get_verify_code);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    /**
     * Trace: the first run, after 1 s, sets 59 and shows it; the sixtieth shows 0; the sixty-first
     * drops to -1 and stops, so the retry text appears after 61 seconds.
     */
    public void startTimer() {
        secondsLeft = 60;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                secondsLeft--;
                if (secondsLeft < 0) {
                    stopTimer();
                } else {
                    // 1 is MSG_TICK; the timer thread only posts, leaving the view changes to the
                    // handler.
                    handler.sendEmptyMessage(1);
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        if (task != null) {
            task.cancel();
        }
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener=listener;
    }

    // 设置是否可点击
    public  void setEnabled(boolean enabled){
        // Changes only the inner text view, which isEnabled also reads, and resets its colour to
        // text_blue on each call.
        countDownText.setTextColor(getResources().getColorStateList(R.color.text_blue));
        countDownText.setEnabled(enabled);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESET:
                    countDownText.setText(R.string.count_down_get_verify_code_again);
                    canRequestCode = true;
                    setEnabled(canRequestCode);
                    break;
                case MSG_TICK:
                    countDownText.setText(String.format(context.getString(R.string.count_down_format_count), secondsLeft));
                    canRequestCode = false;
                    setEnabled(canRequestCode);
                    // Set after setEnabled, so the title colour replaces text_blue while counting.
                    countDownText.setTextColor(ContextCompat.getColor(context, R.color.text_title));
                    break;
            }
        }
    };

}
