/*
 * setBounds must give the view's current frame before the task runs. The loop then grows that
 * frame off the main thread, and each step is laid out on the main thread through publishProgress.
 */
package cn.ixtatia.hx.ui.view;

import android.os.AsyncTask;

/**
 * Grows a DragImageView that was pinched smaller than the screen back to the screen's width,
 * keeping its shape and centre, a few pixels every 10 ms.
 */
class RestoreTask extends AsyncTask<Void, int[], Void> {
    private static final int STEP = 10;
    private final DragImageView view;
    private final int screenWidth;
    private final float ratio;
    private int left, top, right, bottom;

    RestoreTask(DragImageView view, int screenWidth, int width, int height) {
        this.view = view;
        this.screenWidth = screenWidth;
        // A zero width gives a square shape rather than a division by zero.
        this.ratio = width == 0 ? 1f : (float) height / width;
    }

    void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (right - left < screenWidth) {
            // Each step adds 10 px per side, capped at the screen width. Example: screen 720,
            // width 680, ratio 1.5: 700 x 1050, then 720 x 1080, and the loop ends.
            int width = Math.min(screenWidth, right - left + 2 * STEP);
            int height = (int) (width * ratio);
            // The centre is taken from the previous frame, so odd sizes can drift by a pixel per
            // step.
            int centerX = (left + right) / 2;
            int centerY = (top + bottom) / 2;
            left = centerX - width / 2;
            right = left + width;
            top = centerY - height / 2;
            bottom = top + height;
            publishProgress(new int[] { left, top, right, bottom });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the growth early, and the view keeps the last frame published.
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(int[]... values) {
        // Each publishProgress sends one array, so only the first is read.
        int[] frame = values[0];
        view.layout(frame[0], frame[1], frame[2], frame[3]);
    }
}
