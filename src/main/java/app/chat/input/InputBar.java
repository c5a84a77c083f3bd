/*
 * Abstract base for a chat input bar. Each of the three constructors fetches the system
 * InputMethodManager from the given context into a public field, so it is ready before any
 * subclass code runs. Subclasses supply the hint, text insertion and emoji-panel showing and
 * hiding. Events go out through a single public InputBarListener, and onSendInput and onInputFocus
 * are empty hooks to override.
 */
package app.chat.input;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public abstract class InputBar extends RelativeLayout {

    /**
     * Never assigned in this class; it stays null unless a subclass or caller sets it.
     */
    public Activity activity;
    public InputMethodManager inputMethodManager;

    public InputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initInputMethodManager(context);
    }

    private void initInputMethodManager(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public InputBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initInputMethodManager(context);
    }

    public InputBar(Context context) {
        super(context);

        initInputMethodManager(context);
    }

    /**
     * Callbacks a subclass raises: text edits, the @ and camera taps, send, and the emoji panel or
     * keyboard appearing and going away.
     */
    public interface InputBarListener{
        void onTextChanged(String text);
        void onAtClick();
        void onCameraClick();

        void onSendClick();

        void onEmojiMenuShow();
        void onEmojiMenuHide();
        void onKeyboardShow();
        void onKeyboardHide();
    }

    public InputBarListener listener;


    public abstract void setHint(CharSequence hint);
    public abstract void insertText(String text);

    public abstract void showEmojiPanel();
    public abstract void hideEmojiPanel();

    // Hook methods below.
    public void onSendInput() {}
    public void onInputFocus() {}

    public void setInputBarListener(InputBarListener listener) {
        this.listener = listener;
    }
}
