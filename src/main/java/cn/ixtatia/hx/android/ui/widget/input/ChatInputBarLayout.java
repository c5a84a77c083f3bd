/*
 * Stacks the chat input bar above a container holding an emoji menu, and routes events between
 * them and a ChatInputMenuListener supplied by the host. loadEmojicons fills the menu once with a
 * single group and calls setupListeners, which wires both the bar and the menu. toggleEmojiconMenu
 * either hides the keyboard and shows the menu, or hides the menu and brings the keyboard back,
 * keeping the bar's biaoqing button selection in step. Chosen emoji are inserted at the input's
 * cursor, while big emoji and the menu's own buttons go to the host listener.
 */
package cn.ixtatia.hx.android.ui.widget.input;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.chat.input.EmojiconMenu2;
import app.chat.input.InputBar;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;
import cn.ixtatia.hx.data.bean.emoji.NewEmojiconDatas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatInputBarLayout extends LinearLayout {

    public InputBar inputBar;
    public EmojiconMenu2 emojiconMenu;
    public FrameLayout emojiconMenuContainer;
    public FrameLayout inputContainer;
    public LayoutInflater inflater;
    public ChatInputMenuListener menuListener;
    public Context context;

    public ChatInputBarLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ChatInputBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public ChatInputBarLayout(Context context, AttributeSet attrs,int defStyle) {
        this(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        (inflater = LayoutInflater.from(context)).inflate(R.layout.inputbar_chat_layout, this);
        // The casts require the layout's input_bar to be a ChatInputBar and its emojicon_menu to
        // be an EmojiconMenu; other types throw ClassCastException here.
        inputContainer = (FrameLayout) findViewById(R.id.input_container);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
        inputBar = (ChatInputBar) findViewById(R.id.input_bar);
        emojiconMenu = (EmojiconMenu) findViewById(R.id.emojicon_menu);
        ((EmojiconMenu) emojiconMenu).setTabBarVisibility(false);
    }

    public EmojiconMenu2 getEmojiconMenu() {
        return emojiconMenu;
    }

    // Returns false when the back press closed the emoji menu
    public boolean handleBackPressed() {
        if (emojiconMenuContainer.getVisibility() == View.VISIBLE) {
            hideEmojiconMenu();
            return false;
        }
        return true;
    }

    /**
     * Closes both the menu and its container and deselects the bar's button; hideEmojiPanel is
     * empty in ChatInputBar.
     */
    public void hideEmojiconMenu() {
        emojiconMenu.setVisibility(View.GONE);
        emojiconMenuContainer.setVisibility(View.GONE);
        ((ChatInputBar) inputBar).setBiaoqingSelect(false);
        inputBar.hideEmojiPanel();
    }

    public void clearInputFocus() {
        inputBar.onInputFocus();
    }

    /**
     * Guards loadEmojicons so the groups are built and the listeners installed only once.
     */
    public boolean emojiconsLoaded = false;

    public void loadEmojicons() {
        if(emojiconsLoaded){
            return;
        }
        List<EmojiconGroupEntity> groupEntities = new ArrayList<>();
        groupEntities.add(new EmojiconGroupEntity(R.drawable.tab_bq,
                Arrays.asList(NewEmojiconDatas.getData())));
        ((EmojiconMenu) emojiconMenu).setEmojiconGroups(groupEntities);
        setupListeners();
        emojiconsLoaded = true;
    }

    /**
     * When the container is GONE, the keyboard is hidden first and the menu appears 50 ms later
     * through handler. Otherwise a visible menu is closed and a hidden one is shown, and in both
     * of those cases the input takes focus again and the keyboard is shown.
     */
    public void toggleEmojiconMenu() {
        if (emojiconMenuContainer.getVisibility() == View.GONE){
            clearInputFocus();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ChatInputBar) inputBar).setBiaoqingSelect(true);
                    emojiconMenuContainer.setVisibility(View.VISIBLE);
                    emojiconMenu.setVisibility(View.VISIBLE);
                }
            },50);
        }else {
            if (emojiconMenu.getVisibility() == View.VISIBLE) {
                ((ChatInputBar) inputBar).setBiaoqingSelect(false);
                emojiconMenuContainer.setVisibility(View.GONE);
                emojiconMenu.setVisibility(View.GONE);
            } else {
                emojiconMenu.setVisibility(View.VISIBLE);
                ((ChatInputBar) inputBar).setBiaoqingSelect(true);
            }
            requestInputFocus();
        }
    }

    public void requestInputFocus(){
        inputBar.onSendInput();
    }

    /**
     * Created during construction with no looper given, so it posts to the looper of the thread
     * that builds the view.
     */
    public Handler handler =new Handler();

    public void setupListeners() {
        // Maps the bar's events to the host: entered text goes to onSendClick(text), onSendClick
        // to onFileClick, onKeyboardShow to onPictureClick and onKeyboardHide to onCameraClick.
        // The bar's onCameraClick and onAtClick close the emoji menu.
        inputBar.setInputBarListener(new InputBar.InputBarListener() {

            @Override
            public void onCameraClick() {
                hideEmojiconMenu();
            }

            @Override
            public void onSendClick() {
                if (menuListener != null) {
                    menuListener.onFileClick();
                }
            }

            @Override
            public void onTextChanged(String text) {
                if (menuListener != null) {
                    menuListener.onSendClick(text);
                }
            }

            @Override
            public void onAtClick() {
                hideEmojiconMenu();
            }

            @Override
            public void onEmojiMenuShow() {
                toggleEmojiconMenu();
            }

            @Override
            public void onEmojiMenuHide() {

            }

            @Override
            public void onKeyboardShow() {
                if (menuListener != null) {
                    menuListener.onPictureClick();
                }
            }

            @Override
            public void onKeyboardHide() {
                if (menuListener != null) {
                    menuListener.onCameraClick();
                }
            }
        });
        emojiconMenu.setEmojiconMenuListener(new EmojiconMenu2.EmojiconMenuListener() {
            @Override
            public void onEmojiTabClick() {
                inputBar.showEmojiPanel();
            }

            @Override
            public void onEmojiSelected(Emojicon emojicon) {
                if (emojicon.getType() == Emojicon.Type.BIG_EXPRESSION) {
                    if (menuListener != null) {
                        menuListener.onBigEmojiSelected(emojicon);
                    }
                } else if (emojicon.getType() == Emojicon.Type.TEXT_EXPRESSION) {
                    if (emojicon.getName() != null) {
                        inputBar.setHint(emojicon.getName());
                    }
                } else {
                    if (emojicon.getEmojiText() != null) {
                        inputBar.setHint(EmojiUtils.getEmojiText(context, emojicon.getEmojiText()));
                    }
                }
            }

            @Override
            public void onBackspaceClick() {
                if (menuListener != null) {
                    menuListener.onAddClick();
                }
            }

            @Override
            public void onSendClick() {
                if (menuListener != null) {
                    menuListener.onCloseClick();
                }
            }
        });
    }

    /**
     * With the ChatInputBar from init, this replaces the input text and selects all of it.
     */
    public void setInputText(String text) {
        inputBar.insertText(text);
    }

    /**
     * Callbacks read menuListener when they fire, so it can be set before or after loadEmojicons;
     * passing null stops forwarding.
     */
    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.menuListener = listener;
    }

    public interface ChatInputMenuListener {

        void onSendClick(String text);

        void onFileClick();

        void onCameraClick();

        void onPictureClick();

        void onBigEmojiSelected(Emojicon emojicon);

        void onAddClick();

        void onCloseClick();
    }
}
