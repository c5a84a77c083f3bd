package app.core.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The fonts the text tools offer. "normal" is the system font; every other name is a file
 * assets/fonts/NAME.ttf, loaded once. fontIcons runs in step with fontNames (0: no icon, the name
 * shows as text).
 */
public class FontData {

    public static final String[] fontNames = {"normal", "dejavu_serif"};
    public static final int[] fontIcons = {0, 0};

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface load(Context context, String name) {
        if (name == null || name.isEmpty() || "normal".equals(name)) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                // A name with no font file falls back to the system font.
                typeface = Typeface.DEFAULT;
            }
            cache.put(name, typeface);
        }
        return typeface;
    }

    public static Typeface getTypeface(Context context, String name) {
        return load(context, name);
    }
}
