/*
 * Hosts the chat input bar and the emoji menu in one layout and wires them together.
 * loadEmojiconGroups fills the menu once and calls setupListeners, which forwards bar buttons and
 * menu picks to a ChatInputMenuListener set by the host. Text and emoji picks go straight into the
 * bar. The emoji toggle hides the keyboard and shows the menu after a short delay, and back
 * presses close the menu before the host sees them.
 */
package cn.ixtatia.hx.android.widget.inputbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.emoji.EmojiUtils;
import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;
import cn.ixtatia.hx.data.bean.emoji.NewEmojiconDatas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Layout that wraps the chat input bar and the emojicon menu
 * 
 */
public class ChatInputBarLayout extends LinearLayout {

	protected InputBarBase inputBar;
	protected EmojiconMenuBase emojiconMenu;

	FrameLayout emojiconMenuContainer;
	FrameLayout inputContainer;
	private Context context;
	private ChatInputMenuListener chatInputMenuListener;
	private LayoutInflater inflater;
	/**
	 * A Handler created this way uses the looper of the thread that built the view, so the delayed
	 * runnable below runs on that thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Guards loadEmojiconGroups so the group and listeners are added once; repeat calls do
	 * nothing.
	 */
	private boolean menuLoaded = false;

	/**
	 * This constructor drops defStyle and forwards to the two-argument one.
	 */
	public ChatInputBarLayout(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public ChatInputBarLayout(Context context) {
		super(context);
		initView(context, null);
	}

	public ChatInputBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		inflater.inflate(R.layout.inputbar_group_chat_layout, this);

		inputContainer = (FrameLayout) findViewById(R.id.input_container);
		emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
		// The casts fix the types: the inflated layout must hold a ChatInputBar and an
		// EmojiconMenu at these ids, or a ClassCastException is thrown.
		inputBar = (ChatInputBar) findViewById(R.id.input_bar);
		
		emojiconMenu = (EmojiconMenu) findViewById(R.id.emojicon_menu);
		
	}
	
	public void sendText(String context) {
		// Replaces the bar's text and selects all of it; nothing is sent to any listener here.
		inputBar.setInputText(context);
	}

	public void loadEmojiconGroups() {
		if (!menuLoaded) {
			List<EmojiconGroupEntity> emojiconGroupList = new ArrayList<EmojiconGroupEntity>();
			// Builds a single group: the tab icon plus the whole emoji data set as a list.
			emojiconGroupList.add(new EmojiconGroupEntity(R.drawable.tab_bq, Arrays.asList(NewEmojiconDatas.getData())));
			((EmojiconMenu)emojiconMenu).addEmojiconGroups(emojiconGroupList);
			// setupListeners is only reached from here, so until this method runs the bar and menu
			// have no listeners from this layout.
			setupListeners();
			menuLoaded = true;
		}
	}

	/**
	 * Hide or show emojicon menu
	 */
	protected void toggleEmojiconMenu() {
		// A GONE container means the menu is closed; the keyboard hide is requested first, and the
		// menu is shown 50 ms later on the handler.
		if(emojiconMenuContainer.getVisibility() == View.GONE){
			hideKeyboard();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((ChatInputBar)inputBar).setBiaoqingSelect(true);
					emojiconMenuContainer.setVisibility(View.VISIBLE);
					emojiconMenu.setVisibility(View.VISIBLE);
				}
			}, 50);
		}else{
			// With the container visible, a visible menu closes along with its container, while a
			// hidden menu inside a visible container is simply shown again.
			if(emojiconMenu.getVisibility() == View.VISIBLE) {
				((ChatInputBar)inputBar).setBiaoqingSelect(false);
				emojiconMenuContainer.setVisibility(View.GONE);
				emojiconMenu.setVisibility(View.GONE);
			}else{
				emojiconMenu.setVisibility(View.VISIBLE);
				((ChatInputBar)inputBar).setBiaoqingSelect(true);
			}
		}
	}

	public EmojiconMenuBase getEmojiconMenu() {
		return emojiconMenu;
	}
	
	/**
	 * hide emojicon
	 */
	public void hideEmojiconMenu() {
		// Hides the menu and its container together, clears the toggle's selected state, then
		// tells the bar so it can react.
		emojiconMenu.setVisibility(View.GONE);
		emojiconMenuContainer.setVisibility(View.GONE);
		((ChatInputBar)inputBar).setBiaoqingSelect(false);
		inputBar.onEmojiconMenuHidden();
	}


	/**
	 * hide keyboard
	 */
	private void hideKeyboard() {
		inputBar.hideKeyboard();
	}

	/**
	 * handle back event
	 * 
	 * @return
	 */
	public boolean handleBackPressed() {
		// Returns false when the press was used to close the emoji menu, and true when the caller
		// should handle back itself.
		boolean response = true;
		if (emojiconMenuContainer.getVisibility() == View.VISIBLE) {
			hideEmojiconMenu();
			response = false;
		}
		return response;
	}

	/***************************************** Listeners ******************************************/

	protected void setupListeners() {
		// input bar listener
		inputBar.setInputBarListener(new InputBarBase.InputBarListener() {
			
			@Override
			public void onEditTextLongClicked() {
				// Touching the text field, by long or short click, closes the emoji menu.
				hideEmojiconMenu();
			}
			
			@Override
			public void onEditTextClicked() {
				hideEmojiconMenu();
			}
			
			@Override
			public void onWenziClicked() {
				if (chatInputMenuListener != null) {
					chatInputMenuListener.onWenziClicked();
				}
			}
			
			@Override
			public void onBiaoqingClicked() {
				// The emoji button is not forwarded to the host; it only toggles the menu here.
				Debug.Log("show Emojicon......");
				toggleEmojiconMenu();
			}
			
			@Override
			public void onXianceClicked() {
				if (chatInputMenuListener != null) {
					chatInputMenuListener.onXianceClicked();
				}
			}
			
			@Override
			public void onPintuClicked() {
			}
			
			@Override
			public void onZuopinClicked() {
				if (chatInputMenuListener != null) {
					chatInputMenuListener.onZuopinClicked();
				}
			}
			
			@Override
			public void onSendClicked(String content) {
				if (chatInputMenuListener != null) {
					chatInputMenuListener.onSendText(content);
				}
			}
		});

		// emojicon menu listener
		emojiconMenu.setEmojiconMenuListener(new EmojiconMenuBase.EmojiconMenuListener() {

			@Override
			public void onWorkClicked() {
				if (chatInputMenuListener != null) {
					// The menu's work click reaches the host as onBiaoqingClicked.
					chatInputMenuListener.onBiaoqingClicked();
				}
			}

			@Override
			public void onTextClicked() {
				if (chatInputMenuListener != null) {
					chatInputMenuListener.onEmojiconTextClicked();
				}
			}
			
			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				// Big stickers go to the host as a selection, text emojis insert their name, and
				// any other type inserts the EmojiUtils text for its emoji text; a null name or
				// text inserts nothing.
				if (emojicon.getType() == Emojicon.Type.BIG_EXPRESSION) {
					if (chatInputMenuListener != null) {
						chatInputMenuListener.onEmojiconSelected(emojicon);
					}
				} else if (emojicon.getType() == Emojicon.Type.TEXT_EXPRESSION) {
					if (emojicon.getName() != null) {
						inputBar.insertText(emojicon.getName());
					}
				} else {
					if (emojicon.getEmojiText() != null) {
						inputBar.insertText(EmojiUtils.getEmojiText(context, emojicon.getEmojiText()));
					}
				}
			}

			@Override
			public void onDeleteClicked() {
				// Deletes through the bar's deleteChar, which removes the character before the
				// cursor.
				inputBar.deleteChar();
			}
		});
	}

	/**
	 * set the menu event listener
	 */
	public void setChatInputMenuListener(ChatInputMenuListener chatInputMenuListener) {
		// The forwarding listeners read this field at click time, so it can be set before or after
		// loadEmojiconGroups.
		this.chatInputMenuListener = chatInputMenuListener;
	}

	/**
	 * chat menu item click event listener
	 *
	 */
	public interface ChatInputMenuListener {
		/**
		 * send text
		 * 
		 * @param text
		 */
		void onSendText(String text);

		void onXianceClicked();
		
		void onZuopinClicked();
		
		void onBiaoqingClicked();
		
		void onWenziClicked();		
		
		void onEmojiconTextClicked();
		
		void onEmojiconSelected(Emojicon emoji);
	}

}
