package lottery.widget.core.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import lucky.draw.app.widget.listener.AwardListener;

/**
 * Base of the lottery views (wheel, panel, choice, shake): holds the play listener and the result state,
 * and loads the view's bitmaps and sounds while it is shown.
 */
public abstract class BaseLotteryView extends View {
    public AwardListener awardListener;
    // false while a play runs, true once it has landed on a result
    public boolean finished = false;
    // false while an animation runs and touches are not taken
    public boolean interactive = true;

    public BaseLotteryView(Context context) {
        super(context);
    }

    public BaseLotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLotteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayListener(AwardListener listener) {
        this.awardListener = listener;
    }

    public boolean hasResult() {
        return finished;
    }

    /**
     * 停止：默认无事可做，可展开的视图在此收起
     */
    public void stop() {
    }

    public abstract void setAwardsList(ArrayList<String> awards);

    public abstract ArrayList<String> getAwardsList();

    public abstract void setMute(boolean mute);

    /** Back to the state before play; a view without its own reset closes what it opened (stop). */
    public void reset() {
        stop();
    }

    /** Loads bitmaps and sounds; loads only what is missing or recycled, so it may be called again. */
    public abstract void loadResources();

    public abstract void releaseResources();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadResources();
    }

    @Override
    public void onDetachedFromWindow() {
        releaseResources();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // a view drawn without a window (a share picture) loads its bitmaps here
        loadResources();
        super.onDraw(canvas);
    }
}
