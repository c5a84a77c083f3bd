/*
 * An image view that takes over all touch handling in dispatchTouchEvent and always returns true,
 * so it consumes every gesture that reaches it. On a down it records the touch point and posts
 * longPressRunnable on the shared static handler with a one-second delay. A move of more than 20
 * pixels on either axis, an up, or a cancel removes that pending runnable, so it runs only if the
 * finger stays within that 20-pixel box for a full second. On an up, clickCount is reset to 0.
 */
package cn.ixtatia.hx.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class LongPressView extends ImageView {
    public LongPressListener listener;
    /*
    * 单击事件和长按事件的处理
    * handler 来接受处理 Runnable
    * 类似一个管道
    * */
    static Handler handler = new Handler();
    int clickCount = 0;
    Context context;
    Runnable longPressRunnable = new LongPressRunnable(this);

    boolean longPressed;//是 false  判断时间超过一定时间长度 一定毫秒 才会进入 runnable  true 才会接着单击事件处理

    private int downX;
    private int downY;
    private boolean moved;


    public LongPressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sets longPressed on the given view; it is static so that code outside the instance can call
     * it.
     */
    static void markLongPressed(LongPressView view) {
        view.longPressed = true;
    }

    /*
     *  分发这个事件
     *  接管 点击事件  然后判断 长按 伴随 单击事件
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){

        int x = (int)event.getX();
        int y = (int) event.getY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // The delay is counted from the down event, so a finger held still for 1000 ms
                // lets the runnable run.
                handler.postDelayed(longPressRunnable, 1000);// 1 s 时间
                break;
            case MotionEvent.ACTION_MOVE:
                //一旦移动了，就移除longPressRunnable
                if (!moved) {
                    //判断出所触发的moved事件
                    int dx = Math.abs(downX-x);
                    int dy = Math.abs(downY-y);
                    // Example: a down at (100,100) and a move to (115,125) give dx 15 and dy 25;
                    // 25 > 20, so the long press is cancelled.
                    if (dx>20||dy>20) {
                        moved = true;
                        handler.removeCallbacks(longPressRunnable);

                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Removing the runnable on up means a release before one second stops the long
                // press from running.
                handler.removeCallbacks(longPressRunnable);
                if (clickCount<2) {
                    LongPressListener clickListener = listener;
                }else if (!longPressed) {
                    LongPressListener clickListener = listener;
                }
                clickCount = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
            default:
                break;
        }


        return true;
    }

}
