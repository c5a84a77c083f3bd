/*
 * Chat message list view that inflates a layout holding a SwipeRefreshLayout and a RecyclerView.
 * setConversation fetches the conversation from the EMClient chat manager and builds a
 * ChatMessagesAdapterNew for it. The display options (avatar, nick, bubble backgrounds) come from
 * XML attributes or setters and are copied into the adapter only when setConversation runs. The
 * refresh, add, load, select, item and listener methods forward to that adapter, so
 * setConversation must come first; until then adapter is null.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.ChatMessagesAdapterNew;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;

public class ChatMessageListNew extends RelativeLayout {
    protected Context context;
    protected RecyclerView listView;
    protected WrapContentLinearLayoutManager layoutManager;
    public ChatMessagesAdapterNew adapter;
    protected boolean showUserNick;
    protected boolean showAvatar;
    protected Drawable myBubbleBg;
    protected Drawable otherBubbleBg;

    protected String conversationId;
    protected int chatType;
    protected EMConversation conversation;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * defStyle is not passed on, so this behaves like the two-argument constructor.
     */
    public ChatMessageListNew(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public ChatMessageListNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        init(context);
    }

    /**
     * No attributes are read here, so showAvatar and showUserNick start false and both bubble
     * drawables start null.
     */
    public ChatMessageListNew(Context context) {
        super(context);

        init(context);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_chat_message_list_new, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (RecyclerView) this.findViewById(R.id.list);
        layoutManager = new WrapContentLinearLayoutManager(this.getContext());
        listView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size, so item updates skip relayout of the RecyclerView itself.
        listView.setHasFixedSize(true);

        listView.setItemAnimator(new DefaultItemAnimator());
        // Item move animations are shortened to 30 ms.
        listView.getItemAnimator().setMoveDuration(30);

    }

    /**
     * Binds the list to a conversation and creates its adapter.
     *
     * @param conversationId
     * @param chatType
     */
    public void setConversation(String conversationId, int chatType) {
        this.chatType = chatType;
        this.conversationId = conversationId;
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        // Each call replaces the adapter, so a listener set through setItemClickListener on the
        // previous adapter has to be set again.
        adapter = new ChatMessagesAdapterNew(context, conversationId, chatType, listView);
        adapter.setShowAvatar(showAvatar);
        adapter.setShowUserNick(showUserNick);
        adapter.setMyBubbleBg(myBubbleBg);
        adapter.setOtherBuddleBg(otherBubbleBg);
        listView.setAdapter(adapter);

        // The first load asks the adapter to scroll to the bottom.
        refresh(true);
    }

    /**
     * When attributes are absent, the avatar defaults to shown and the nick to hidden. Both bubble
     * drawables are read from index 0.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatMessageList);
        showAvatar = typedArray.getBoolean(2, true);
        myBubbleBg = typedArray.getDrawable(0);
        otherBubbleBg = typedArray.getDrawable(0);
        showUserNick = typedArray.getBoolean(3,
                false);
        typedArray.recycle();
    }


    /**
     * 把列表刷新
     */
    public void refresh(boolean scrollToBottom) {
        adapter.refresh(scrollToBottom);
    }

    public void onItemStateChange(EMMessage message) {
        adapter.itemStateChange(message);
    }

    /**
     * 刷新并选中最后一项
     */
    public void refreshAndSelectLast() {
        adapter.refreshSelectLast();
    }


    public void addNewMessage(EMMessage message) {
        //增加消息并刷新
        adapter.addNewMessage(message);
    }

    /**
     * 加载多页消息,并通知刷新数据
     */
    public void loadMore(ArrayList<EMMessage> messages) {
        adapter.loadMore(messages);
    }

    /**
     * 选择最后一项
     */
    public void selectLast() {
        adapter.selectLast();
    }

    public RecyclerView getListView() {
        return listView;
    }

    public LinearLayoutManager getListViewManager() {
        return layoutManager;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public EMMessage getItem(int position) {
        return adapter.getItem(position);
    }

    /**
     * 将昵称显示在聊天中
     *
     * @param flag if show user nick for chat content
     */
    public void setShowUserNick(boolean flag) {
        // Only an adapter created by a later setConversation picks this up; an existing adapter
        // keeps its setting.
        this.showUserNick = flag;

    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        // Requires setConversation first, because the adapter is null until then.
        adapter.setItemClickListener(itemClickListener);

    }

    /**
     * Handler passed to the adapter for taps and long presses on avatars, nicks, bubbles and rows,
     * and for resending a message.
     */
    public interface ItemClickListener {
        void onAvatarClick(String username);

        void onUserNickClick(String username);

        boolean onBubbleLongClick(EMMessage message);

        void onItemClick(int pos);

        void onItemLongClick(int pos, int action);

        void onMessageResend(EMMessage message);
    }

}
