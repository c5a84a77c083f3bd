/*
 * A base layout for emoji menus that only holds a listener. setEmojiconMenuListener stores it in a
 * protected field, which subclasses null-check before forwarding text, emoji, work and delete
 * clicks.
 */
package cn.ixtatia.hx.android.widget.inputbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.ixtatia.hx.data.bean.emoji.Emojicon;

public class EmojiconMenuBase extends LinearLayout{

    /**
     * Stays null until it is set; EmojiconMenu checks it before every call.
     */
    protected EmojiconMenuListener emojiconMenuListener;

    public EmojiconMenuBase(Context context) {
        super(context);
    }

    public EmojiconMenuBase(Context context, AttributeSet attrs)  {
        super(context, attrs);
    }

    /**
     * The lint suppression covers the three-argument LinearLayout constructor, which needs API
     * level 11.
     */
    @SuppressLint("NewApi")
    public EmojiconMenuBase(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiconMenuListener(EmojiconMenuListener listener) {
    	// Replaces any earlier listener; passing null stops all forwarding.
    	emojiconMenuListener = listener;
    }

    public interface EmojiconMenuListener {

        void onTextClicked();

        void onEmojiconClicked(Emojicon emojicon);

        void onWorkClicked();

        void onDeleteClicked();
        
    }

}
