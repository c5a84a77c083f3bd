/*
 * Base LinearLayout for an emoji picker menu that adds no layout or drawing of its own. It
 * declares the callbacks for an emoji pick, a tab click, backspace and send, and keeps one
 * listener for them in a public field.
 */
package app.chat.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.ixtatia.hx.data.bean.emoji.Emojicon;

public class EmojiconMenu2 extends LinearLayout {

    @SuppressLint("NewApi")
    public EmojiconMenu2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiconMenu2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconMenu2(Context context) {
        super(context);
    }


    public interface EmojiconMenuListener{

        void onEmojiSelected(Emojicon emojicon);

        void onEmojiTabClick();

        void onBackspaceClick();

        void onSendClick();
    }

    /**
     * Null until setEmojiconMenuListener runs; each call replaces the previous listener rather
     * than adding one.
     */
    public EmojiconMenuListener listener;

    public void setEmojiconMenuListener(EmojiconMenuListener listener) {
        this.listener = listener;
    }
}
