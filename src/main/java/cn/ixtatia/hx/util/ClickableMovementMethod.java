/*
 * Routes touches in a TextView to ClickableSpan or ClickableImageSpan objects in its text.
 * onTouchEvent maps the touch point to a character offset. On ACTION_DOWN it selects the span's
 * range, and on ACTION_UP it runs the span's onClick. getInstance hands out one shared instance.
 */
package cn.ixtatia.hx.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.ixtatia.hx.util.image.ClickableImageSpan;

public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod sInstance;

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only down and up are handled; move, cancel and other actions fall through and return
        // false without touching the selection.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: a touch at x 50 with 16 of left
            // padding and no scroll becomes 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // 查找添加了ClickableSpan标签的text
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
            // Image spans are looked up at the same offset but are used only when no ClickableSpan
            // covers it, so a plain ClickableSpan wins where both exist; only the first match is
            // used in either case.
            ClickableImageSpan[] imageSpans = buffer.getSpans(off, off, ClickableImageSpan.class);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                }
                // Returning true consumes the event, so the parent LinkMovementMethod handling is
                // skipped.
                return true;
            } else if (imageSpans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    imageSpans[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(imageSpans[0]), buffer.getSpanEnd(imageSpans[0]));
                }
                return true;
            } else {
                // A touch outside every span clears any selection and the method returns false.
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }


}
