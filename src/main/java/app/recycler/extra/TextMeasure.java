/*
 * Holds text sizing settings and measures the single-line width that text needs at a given size;
 * measureWidth changes the paint's text size as a side effect.
 */
package app.recycler.extra;

import android.text.Layout;
import android.text.TextPaint;

public class TextMeasure{
    public float lineLimit = -1;
    public float minTextSize = 10f;
    public float stepSize = 1f;
    public float spacing = 0f;
    public float scale = 1f;
    
    public float measureWidth(CharSequence text, TextPaint paint, float textSize) {
        paint.setTextSize(textSize);

        return Layout.getDesiredWidth(text, paint);
    }

    public interface TextProvider {

        CharSequence getText();

        TextPaint getTextPaint();

    }

}
