/*
 * Inflates the chat input row and forwards its clicks to the listener inherited from InputBar, and
 * exposes text and keyboard operations that the hosting layout calls. A text watcher enables the
 * send button only while the field holds text. Sending trims the text, clears the field and passes
 * the text to listener.onTextChanged. Each tool button and a click on the field call a different
 * listener method, and a long press on the field calls onAtClick.
 */
package cn.ixtatia.hx.android.ui.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.chat.input.InputBar;
import app.util.BlockCharFilter;

import cn.ixtatia.hx.R;

import com.blankj.utilcode.util.KeyboardUtils;

public class ChatInputBar extends InputBar implements View.OnClickListener {

    public Context context;
    public AppCompatEditText editText;
    public TextView sendButton;
    public View  toolBar , zuopinButton  , xianceButton, biaoqingButton;

    public ChatInputBar( Context context )
    {
        super( context );
        init( context , null );
    }

    public ChatInputBar( Context context , AttributeSet attrs )
    {
        this( context , attrs , 0 );
    }

    public ChatInputBar( Context context , AttributeSet attrs , int defStyle )
    {
        super( context , attrs , defStyle );
        init( context , attrs );
    }

    /**
     * Children are looked up only after the layout is inflated into this view, so the inflate must
     * stay first.
     */
    private void init( Context context , AttributeSet attrs )
    {
        this.context = context;
        LayoutInflater.from( context ).inflate( R.layout.inputbar_chat , this );
        editText = (AppCompatEditText) this.findViewById( R.id.comment_et );
        sendButton = (TextView) this.findViewById( R.id.send_btn );
        toolBar =  this.findViewById( R.id.tool_bar );
        zuopinButton = this.findViewById( R.id.zuopin );
        xianceButton = this.findViewById( R.id.xiance );
        biaoqingButton =  this.findViewById( R.id.biaoqing );

        sendButton.setOnClickListener( this );

        zuopinButton.setOnClickListener( this );
        xianceButton.setOnClickListener( this );
        biaoqingButton.setOnClickListener( this );
        editText.setOnClickListener( this );
        editText.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            public void onFocusChange( View paramAnonymousView , boolean focus )
            {
            }
        } );
        editText.addTextChangedListener( new TextWatcher() {

            public void afterTextChanged( Editable paramAnonymousEditable )
            {
            }

            public void beforeTextChanged( CharSequence paramAnonymousCharSequence ,
                                           int paramAnonymousInt1 ,
                                           int paramAnonymousInt2 ,
                                           int paramAnonymousInt3 )
            {
            }

            // Any non-empty text enables send, so text made only of spaces does too, and it
            // reaches the listener trimmed to an empty string.
            public void onTextChanged( CharSequence text , int start , int before , int count )
            {
                if( !TextUtils.isEmpty( text ) ) {
                    sendButton.setEnabled(true);
                }
                else {
                    sendButton.setEnabled(false);
                }
            }
        } );
        // Replaces any filters already on the field with the single plain BlockCharFilter.
        editText.setFilters(new BlockCharFilter[]{BlockCharFilter.createPlainFilter()} );
        // Returning false leaves the long press unconsumed, so the field's default long-press
        // handling still runs after onAtClick.
        editText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAtClick();
                }
                return false;
            }
        });
    }

    @Override
    public void insertText(String text) {
        editText.setText( text );
        Editable e =  editText.getText();
        if (e.length() > 0) {
            Selection.setSelection(e, 0, e.length());
        }
    }

    @Override
    public void onInputFocus() {
        editText.clearFocus();
        KeyboardUtils.hideSoftInput(editText);
    }

    @Override
    public void onSendInput() {
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }

    @Override
    public void showEmojiPanel() {
        if (!TextUtils.isEmpty(editText.getText())) {
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0,
                    0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            editText.dispatchKeyEvent(event);
        }
    }

    @Override
    public void hideEmojiPanel() {

    }

    @Override
    public void setHint(CharSequence hint) {
        String text = editText.getText().toString();
        if(!TextUtils.isEmpty( hint )){
            int pos = editText.getSelectionStart();
            if (pos >= text.length()) {
                editText.append(hint);
            } else {
                editText.getText().insert(pos, hint);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch ( view.getId() ) {
            case R.id.send_btn:
                if (listener != null){
                    String inputText = editText.getText().toString();
                    inputText = inputText.trim();
                    // The field is cleared before the listener runs, and only when a listener is
                    // set.
                    editText.setText("");
                    listener.onTextChanged(inputText);
                }
                break;

            case R.id.zuopin:
                if (listener != null) {
                    listener.onSendClick();
                }
                break;
            case R.id.xiance:
                if (listener != null) {
                    listener.onKeyboardHide();
                }
                break;
            case R.id.biaoqing:
                if (listener != null) {
                    listener.onEmojiMenuShow();
                }

                break;
            case R.id.comment_et:
                if (listener != null) {
                    listener.onCameraClick();
                }
                break;
        }

    }

    /**
     * ChatInputBarLayout calls this so the biaoqing button's selected state follows the emoji
     * menu's visibility.
     */
    public void setBiaoqingSelect(boolean isSelect) {
        biaoqingButton.setSelected(isSelect);
    }
}
