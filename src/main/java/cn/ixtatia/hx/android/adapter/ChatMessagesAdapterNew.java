/*
 * Shows the messages of one Hyphenate conversation as chat rows in a RecyclerView. getItemViewType
 * sorts each EMMessage into a view-type code by its direction and by its "textImage", "msgType"
 * and "imgGUrl" attributes. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the row to a per-kind bind method; most of these first call
 * onBindBasicInfo for the timestamp, avatar and shared listeners. Reloads, appends, prepends and
 * row refreshes are queued as messages on the adapter's Handler, so they touch the list and notify
 * RecyclerView on that Handler's thread. A GIF row plays through shared fields that hold one
 * drawable, holder and position, and a popup built in the constructor sends its menu choices to
 * the ItemClickListener with the position of the row that opened it.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.HuaTieActivity;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.activity.TieZhiPuActivity;
import cn.ixtatia.hx.android.fragment.ChatFragment;
import cn.ixtatia.hx.android.widget.ChatMessageListNew;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.MuteDialog;
import cn.ixtatia.hx.android.widget.likebutton.SmallLikeButtonView;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.EaseImageUtils;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.emoji.EmojiUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The adapter is its own click listener for avatar and nickname views. onClick reads the user id
 * from the view's tag, which onBindBasicInfo sets on each bind.
 */
public class ChatMessagesAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnClickListener
{
    
    // base item type positions
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
    private static final int MESSAGE_TYPE_SENT_GIF = 4;
    private static final int MESSAGE_TYPE_RECV_GIF = 5;
    private static final int MESSAGE_TYPE_SYS = 6;
    private static final int MESSAGE_TYPE_SENT_SUBJECT = 7;
    private static final int MESSAGE_TYPE_RECV_SUBJECT = 8;
    private static final int MESSAGE_TYPE_SENT_PKG = 9;
    private static final int MESSAGE_TYPE_RECV_PKG = 10;
    /**
     * No case in onCreateViewHolder, getViewByType or onBindViewHolder handles codes 11 to 14.
     * Such rows fall to the default branches: the received-text layout, a TextMessageHolder and
     * onBindRecvTextHolder, even when the message was sent.
     */
    private static final int MESSAGE_TYPE_SENT_CHAT = 11;
    private static final int MESSAGE_TYPE_RECV_CHAT = 12;
    private static final int MESSAGE_TYPE_SENT_FORUM = 13;
    private static final int MESSAGE_TYPE_RECV_FORUM = 14;
    private static final int MESSAGE_TYPE_SENT_TEXT_IMAGE = 15;
    private static final int MESSAGE_TYPE_RECV_TEXT_IMAGE = 16;
    public static final int ITEM_TYPE_COUNT = 7;
    public int itemTypeCount;
    
    
    protected LayoutInflater inflater;
    private Context context;
    private RecyclerView listView;
    private EMConversation conversation;
    /**
     * Holds the group-rights level. It stays -1 unless the constructor copies
     * ChatFragment.groupRight into it. onBindBasicInfo shows the guanli button only when this is 1
     * or more, so with -1 the button stays hidden on every row.
     */
    private int mRight = -1;
    
    private ChatMessageListNew.ItemClickListener itemClickListener;
    
    protected ImageLoader mImageLoader;
    
    private static final String TAG = "msg";
    private Drawable myBubbleBg;
    private Drawable otherBuddleBg;
    private GroupBean mGroupBean;
    
    private boolean showUserNick;
    private boolean showAvatar;
    private String toChatUsername;
    private int chatType;
    /**
     * These pixel sizes are 0 until the constructor fills them from the screen metrics. The image
     * and text bind methods use them as target widths, maximum heights and clamp bounds.
     */
    private float largeImageWidth = 0;
    private float largeImageMaxHeight = 0;
    private float smallImageWidth = 0;
    private float smallImageMiniWidth = 0;
    private float smallImageMacHeight = 0;
    private float maxTextWidth = 0;
    /**
     * Position of the row whose guanli button was tapped last. The popup's jinyan and yichu
     * handlers read it later, so it must be set before the menu item is picked; the guanli click
     * handler sets it as it opens the popup.
     */
    private int guanliPosition = 0;
    
    /**
     * The conversation is looked up once, by username. Every later loadMessages reads from that
     * EMConversation object. context is cast to Activity in the status callbacks, so it has to be
     * an Activity for those callbacks to run.
     */
    public ChatMessagesAdapterNew(Context context, String username, int chatType, RecyclerView listView) {
        this.context = context;
        this.listView = listView;
        toChatUsername = username;
        this.conversation = EMClient.getInstance().chatManager().getConversation(username);
        this.chatType = chatType;
        
        inflater = LayoutInflater.from(context);
        
        // When chatType is 8, mRight keeps -1. For any other type it takes the value
        // ChatFragment.groupRight has right now; later changes to that static are not seen by this
        // adapter.
        if (chatType != 8) {
            mRight = ChatFragment.groupRight;
        }
        
        mImageLoader = GlobalApplication.getInstance().getImageLoader();
        // Each division runs on ints before the result is widened to float. For a 1080x1920
        // screen: largeImageWidth 540, smallImageWidth 270, smallImageMiniWidth 216,
        // largeImageMaxHeight 960 and smallImageMacHeight 640.
        largeImageWidth = Util.getDisplayMetrics().widthPixels / 2;
        smallImageWidth = Util.getDisplayMetrics().widthPixels / 4;
        smallImageMiniWidth = Util.getDisplayMetrics().widthPixels / 5;
        largeImageMaxHeight = Util.getDisplayMetrics().heightPixels / 2;
        smallImageMacHeight = Util.getDisplayMetrics().heightPixels / 3;
        // The division by 3 truncates before the product with 2. A 1080-wide screen gives 360*2 =
        // 720. A 1000-wide screen gives 333*2 = 666, not 666.67.
        maxTextWidth = Util.getDisplayMetrics().widthPixels / 3 * 2;
        
        // initPop needs context and chatType, which are set above. It also reads
        // ChatFragment.removeRight once, so the visibility of the yichu item is fixed for the life
        // of this adapter.
        initPop();
    }
    
    /**
     * These are the what-codes of the Handler below. Each public refresh method only posts one of
     * them, and the list work happens when the Handler processes it.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    private static final int HANDLER_MESSAGE_ADD_NEW_ONE = 3;
    private static final int HANDLER_MESSAGE_LOAD_MORE = 4;
    private static final int HANDLER_MESSAGE_SINGLE_CHANGE = 5;
    
    
    /**
     * Backing list for every position-based read: getItem, getItemCount, getItemViewType and the
     * bind methods. The Handler and loadMessages' posted runnable replace or extend it, and
     * itemStateChange replaces single entries in place.
     */
    List<EMMessage> messages = new ArrayList<EMMessage>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. The
     * notify calls in handleMessage must run on the UI thread for RecyclerView, so the adapter is
     * expected to be built there.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Full refresh. An arg1 of 0 leaves the scroll position where it is.
                case HANDLER_MESSAGE_REFRESH_LIST:
                    notifyDataSetChanged();
                    // An arg1 of 1 also hands the last index to listView.scrollToPosition. An empty list is
                    // skipped because that index would be -1.
                    if (msg.arg1 == 1 && messages.size() > 0) {
                        listView.scrollToPosition(messages.size() - 1);
                    }
                    break;
                // Scrolls to the newest row without touching the data. selectLast posts this code.
                case HANDLER_MESSAGE_SELECT_LAST:
                    if (messages.size() > 0) {
                        listView.scrollToPosition(messages.size() - 1);
                    }
                    break;
                // arg1 goes to scrollToPosition unchecked, so the caller has to pass an index
                // inside the list.
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = msg.arg1;
                    listView.scrollToPosition(position);
                    break;
                // Appends one message and animates only that row in. This case does not scroll;
                // callers that want the new row in view follow up with selectLast.
                case HANDLER_MESSAGE_ADD_NEW_ONE:
                    Bundle bundle = msg.getData();
                    if (bundle != null && bundle.containsKey("message")) {
                        
                        messages.add(((EMMessage) bundle.getParcelable("message")));
                        notifyItemInserted(messages.size() - 1);
                    }
                    break;
                // Prepends an older batch at index 0. For a batch of 20, rows 0 to 19 are inserted
                // and the list scrolls to 19, the newest of the batch, which sits just above the
                // row that was first before. A null or empty batch changes nothing.
                case HANDLER_MESSAGE_LOAD_MORE:
                    Bundle message = msg.getData();
                    if (message != null && message.containsKey("messages")) {
                        ArrayList<EMMessage> list = message.getParcelableArrayList("messages");
                        if (list != null && list.size() > 0) {
                            int count = list.size();
                            messages.addAll(0, list);
                            notifyItemRangeInserted(0, count);
                            listView.scrollToPosition(count - 1);
                        }
                    }
                    break;
                // Redraws one row at the index itemStateChange found. That index was computed when
                // the message was posted, before this runs.
                case HANDLER_MESSAGE_SINGLE_CHANGE:
                    int pos = msg.arg1;
                    notifyItemChanged(pos);
                    break;
            }
        }
    };
    
    
    /**
     * Reads the whole conversation on a new thread, marks it read, then posts back to the Handler
     * to swap the list. The runnable calls notifyDataSetChanged itself and also queues a
     * REFRESH_LIST message, which can scroll to the end.
     */
    private void loadMessages(final boolean selectLast) {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                // The array is sized with a second getAllMessages call. The snapshot is taken
                // here, so messages that arrive after this point show up only on the next load.
                final EMMessage[] messagesN = conversation.getAllMessages()
                        .toArray(new EMMessage[conversation.getAllMessages().size()]);
                
                // Marking read happens on the worker thread, before the UI list changes.
                conversation.markAllMessagesAsRead();
                
                handler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        if (messages.size() > 0) {
                            messages.clear();
                        }
                        // Clearing first and then adding the whole snapshot makes the list an
                        // exact copy of the conversation as read. Rows added earlier through
                        // addNewMessage or loadMore are dropped unless the conversation holds
                        // them.
                        messages.addAll(Arrays.asList(messagesN));
                        notifyDataSetChanged();
                        
                        // Skipped when a REFRESH_LIST is already queued. In that case the pending
                        // message's arg1 decides the scroll, and this call's selectLast is not
                        // applied.
                        if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
                            Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
                            msg.arg1 = selectLast ? 1 : 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }).start();
        
    }
    
    /**
     * Async reload. The list changes only after the worker thread finishes and the Handler runs
     * the posted runnable.
     */
    public void refresh(boolean selectlast) {
        loadMessages(selectlast);
    }
    
    /**
     * Finds the row by msgId and puts the new message object in that slot at once, on the calling
     * thread, under the adapter's monitor. The redraw is queued through the Handler. A message not
     * in the list (-1) is ignored.
     */
    public synchronized void itemStateChange(EMMessage msg) {
        int pos = getPositionByMessage(msg);
        if (pos != -1) {
            messages.set(pos, msg);
            Message message = handler.obtainMessage(HANDLER_MESSAGE_SINGLE_CHANGE);
            message.arg1 = pos;
            handler.sendMessage(message);
        }
    }
    
    /**
     * Linear scan that returns the first index whose msgId equals the target's. A target with an
     * empty id never matches and gives -1, as does an id not present.
     */
    public int getPositionByMessage(EMMessage aimMsg) {
        String msgId = aimMsg.getMsgId();
        if (!StringUtils.isEmpty(msgId)) {
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                EMMessage msg = messages.get(i);
                String id = msg.getMsgId();
                if (msgId.equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    public void refreshSelectLast() {
        selectLast();
    }
    
    /**
     * Posts SELECT_LAST only if none is already waiting, so a burst of calls scrolls once.
     */
    public void selectLast() {
        if (!handler.hasMessages(HANDLER_MESSAGE_SELECT_LAST)) {
            handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
        }
    }
    
    public void refreshSeekTo(int position) {
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }
    
    /**
     * The message travels to the Handler inside a Bundle under the key "message".
     * HANDLER_MESSAGE_ADD_NEW_ONE reads that key, appends the message and notifies one insert.
     */
    public void addNewMessage(EMMessage message) {
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_ADD_NEW_ONE);
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    
    /**
     * The batch is prepended in the order given, so it should already be oldest first. The Handler
     * ignores a null or empty batch.
     */
    public void loadMore(ArrayList<EMMessage> loadMessages) {
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_LOAD_MORE);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("messages", loadMessages);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    
    /**
     * Gives null for any position at or past the end. A negative position reaches messages.get and
     * throws IndexOutOfBoundsException.
     */
    public EMMessage getItem(int position) {
        if (messages != null && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }
    
    
    /**
     * The id is the position itself, so every row's id shifts by the batch size when loadMore
     * prepends messages.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }
    
    /**
     * Same value as getItemCount. playGif's load listeners call it to check that mGifPosition
     * still points inside the list.
     */
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }
    
    
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }
    
    /**
     * Sent and received variants share one holder class because the two layouts keep the same view
     * ids; only the inflated layout differs. Codes without a case get a TextMessageHolder over the
     * received-text layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getViewByType(viewType, parent);
        BaseMessageHolder holder = null;
        switch (viewType) {
            case MESSAGE_TYPE_RECV_TXT: {
                holder = new TextMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_SENT_TXT: {
                holder = new TextMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_RECV_TEXT_IMAGE: {
                holder = new TextImageMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_SENT_TEXT_IMAGE: {
                holder = new TextImageMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_RECV_IMAGE: {
                holder = new ImageMessageHolder(view);
                break;
            }
            
            case MESSAGE_TYPE_SENT_IMAGE: {
                holder = new ImageMessageHolder(view);
                break;
            }
            
            case MESSAGE_TYPE_RECV_SUBJECT: {
                holder = new SubjectMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_SENT_SUBJECT: {
                holder = new SubjectMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_RECV_PKG: {
                holder = new PkgMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_SENT_PKG: {
                holder = new PkgMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_RECV_GIF: {
                holder = new GifMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_SENT_GIF: {
                holder = new GifMessageHolder(view);
                break;
            }
            case MESSAGE_TYPE_SYS: {
                holder = new SysMessageHolder(view);
                break;
            }
            default:
                holder = new TextMessageHolder(view);
                break;
        }
        return holder;
    }
    
    /**
     * The type is computed again from the message rather than read from the holder. The casts
     * below are right only while this switch, onCreateViewHolder and getViewByType map each code
     * the same way, so a new code has to be added to all three.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EMMessage message = getItem(position);
        if (message == null) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MESSAGE_TYPE_RECV_TXT: {
                onBindRecvTextHolder((TextMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_SENT_TXT: {
                onBindSendTextHolder((TextMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_RECV_TEXT_IMAGE: {
                onBindRecvTextImageHolder((TextImageMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_SENT_TEXT_IMAGE: {
                onBindSendTextImageHolder((TextImageMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_RECV_IMAGE: {
                onBindRecvImageHolder((ImageMessageHolder) holder, position);
                break;
            }
            
            case MESSAGE_TYPE_SENT_IMAGE: {
                onBindSendImageHolder((ImageMessageHolder) holder, position);
                break;
            }
            
            case MESSAGE_TYPE_RECV_SUBJECT: {
                onBindRecvSubjectHolder((SubjectMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_SENT_SUBJECT: {
                onBindSendSubjectHolder((SubjectMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_RECV_PKG: {
                onBindRecvPkgHolder((PkgMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_SENT_PKG: {
                onBindSendPkgHolder((PkgMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_RECV_GIF: {
                onBindRecvGifHolder((GifMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_SENT_GIF: {
                onBindSendGifHolder((GifMessageHolder) holder, position);
                break;
            }
            case MESSAGE_TYPE_SYS: {
                onBindSysHolder((SysMessageHolder) holder, position);
                break;
            }
            default:
                onBindRecvTextHolder((TextMessageHolder) holder, position);
                break;
        }
    }
    
    
    /**
     * The direction decides sent against received: from message.direct() when it is set, otherwise
     * by comparing the logged-in hxid with the sender. With no login either, the row counts as
     * received.
     */
    @Override
    public int getItemViewType(int position) {
        int type = MESSAGE_TYPE_RECV_TXT;
        EMMessage message = getItem(position);
        boolean isSend = false;
        if (message.direct() != null) {
            isSend = message.direct() == EMMessage.Direct.SEND;
        } else if (GlobalApplication.getLoginBean() != null) {
            isSend = GlobalApplication.getLoginBean().getHxid().equals(message.getFrom());
        }
        
        // An IMAGE message is a text-image row only when its "textImage" attribute is exactly "1".
        // A missing attribute defaults to "0", which gives a plain image row.
        if (message.getType() == EMMessage.Type.IMAGE) {
            String isText = message.getStringAttribute("textImage", "0");
            if (isSend) {
                if ("1".equals(isText)) {
                    type = MESSAGE_TYPE_SENT_TEXT_IMAGE;
                } else {
                    type = MESSAGE_TYPE_SENT_IMAGE;
                }
            } else {
                if ("1".equals(isText)) {
                    type = MESSAGE_TYPE_RECV_TEXT_IMAGE;
                } else {
                    type = MESSAGE_TYPE_RECV_IMAGE;
                }
            }
        } else {
            // For non-image messages, "msgType" defaults to "1" (text). A non-numeric value makes
            // Integer.parseInt throw NumberFormatException, which escapes this method.
            int msgType = Integer.parseInt(message.getStringAttribute("msgType", "1"));
            switch (msgType) {
                case 1: {
                    type = isSend ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
                    break;
                }
                case 2: {
                    type = isSend ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
                    break;
                }
                case 3: {
                    type = MESSAGE_TYPE_SYS;
                    break;
                }
                // msgType 4 splits on "imgGUrl". A non-empty value makes a GIF row; an empty one
                // makes an image row, which onBindRecvImageHolder and onBindSendImageHolder then
                // treat as a topic image because they parse msgType 4 again.
                case 4: {
                    String userId = message.getStringAttribute("imgGUrl", "");
                    if (StringUtils.isEmpty(userId)) {
                        type = isSend ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
                    } else {
                        type = isSend ? MESSAGE_TYPE_SENT_GIF : MESSAGE_TYPE_RECV_GIF;
                    }
                    break;
                }
                case 5: {
                    type = isSend ? MESSAGE_TYPE_SENT_SUBJECT : MESSAGE_TYPE_RECV_SUBJECT;
                    break;
                }
                case 6: {
                    type = isSend ? MESSAGE_TYPE_SENT_PKG : MESSAGE_TYPE_RECV_PKG;
                    break;
                }
                case 8: {
                    type = isSend ? MESSAGE_TYPE_SENT_CHAT : MESSAGE_TYPE_RECV_CHAT;
                    break;
                }
                case 9: {
                    type = isSend ? MESSAGE_TYPE_SENT_FORUM : MESSAGE_TYPE_RECV_FORUM;
                    break;
                }
                // Any code not listed, such as 7 or 10, is shown as plain text in the message's
                // direction.
                default: {
                    type = isSend ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
                }
            }
        }
        
        return type;
    }
    
    /**
     * Maps each code to its layout, inflated without attaching to parent as RecyclerView requires.
     * Unlisted codes get the received-text layout.
     */
    private View getViewByType(int viewType, ViewGroup parent) {
        View v = null;
        switch (viewType) {
            case MESSAGE_TYPE_RECV_TXT: {
                v = inflater.inflate(R.layout.item_chat_received_message, parent, false);
                break;
            }
            case MESSAGE_TYPE_SENT_TXT: {
                v = inflater.inflate(R.layout.item_chat_sent_message, parent, false);
                break;
            }
            case MESSAGE_TYPE_SENT_TEXT_IMAGE: {
                v = inflater.inflate(R.layout.item_chat_sent_text_image, parent, false);
                break;
            }
            case MESSAGE_TYPE_RECV_TEXT_IMAGE: {
                v = inflater.inflate(R.layout.item_chat_received_text_image, parent, false);
                break;
            }
            case MESSAGE_TYPE_RECV_IMAGE: {
                v = inflater.inflate(R.layout.item_chat_received_image, parent, false);
                break;
            }
            case MESSAGE_TYPE_SENT_IMAGE: {
                v = inflater.inflate(R.layout.item_chat_sent_image, parent, false);
                break;
            }
            case MESSAGE_TYPE_RECV_SUBJECT: {
                v = inflater.inflate(R.layout.item_chat_received_subject, parent, false);
                break;
            }
            case MESSAGE_TYPE_SENT_SUBJECT: {
                v = inflater.inflate(R.layout.item_chat_sent_subject, parent, false);
                break;
            }
            case MESSAGE_TYPE_RECV_PKG: {
                v = inflater.inflate(R.layout.item_chat_received_pkg, parent, false);
                break;
            }
            case MESSAGE_TYPE_SENT_PKG: {
                v = inflater.inflate(R.layout.item_chat_sent_pkg, parent, false);
                break;
            }
            case MESSAGE_TYPE_RECV_GIF: {
                v = inflater.inflate(R.layout.item_chat_received_gif, parent, false);
                break;
            }
            case MESSAGE_TYPE_SENT_GIF: {
                v = inflater.inflate(R.layout.item_chat_sent_gif, parent, false);
                break;
            }
            case MESSAGE_TYPE_SYS: {
                v = inflater.inflate(R.layout.item_chat_sys_msg, parent, false);
                break;
            }
            default:
                v = inflater.inflate(R.layout.item_chat_received_message, parent, false);
                break;
        }
        return v;
    }
    
    public String getToChatUsername() {
        return toChatUsername;
    }
    
    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }
    
    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }
    
    public void setMyBubbleBg(Drawable myBubbleBg) {
        this.myBubbleBg = myBubbleBg;
    }
    
    public void setOtherBuddleBg(Drawable otherBuddleBg) {
        this.otherBuddleBg = otherBuddleBg;
    }
    
    public void setItemClickListener(ChatMessageListNew.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    public boolean isShowUserNick() {
        
        return showUserNick;
    }
    
    public boolean isShowAvatar() {
        return showAvatar;
    }
    
    public Drawable getMyBubbleBg() {
        return myBubbleBg;
    }
    
    public Drawable getOtherBuddleBg() {
        return otherBuddleBg;
    }
    
    /**
     * Fields shared by every row layout. findViewById gives null for an id a layout lacks, which
     * is why the status methods check percentageView and statusView before use.
     */
    public static class BaseMessageHolder extends RecyclerView.ViewHolder
    {
        TextView timeStampView;
        ImageView userAvatarView;
        View bubbleLayout;
        TextView usernickView;
        
        TextView percentageView;
        ProgressBar progressBar;
        ImageView statusView;
        TextView ackedView;
        TextView deliveredView;
        ImageView guanli;
        
        
        public BaseMessageHolder(View view) {
            super(view);
            timeStampView = (TextView) view.findViewById(R.id.timestamp);
            userAvatarView = (ImageView) view.findViewById(R.id.iv_userhead);
            bubbleLayout = view.findViewById(R.id.bubble);
            usernickView = (TextView) view.findViewById(R.id.tv_userid);
            percentageView = (TextView) view.findViewById(R.id.percentage);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            statusView = (ImageView) view.findViewById(R.id.msg_status);
            ackedView = (TextView) view.findViewById(R.id.tv_ack);
            deliveredView = (TextView) view.findViewById(R.id.tv_delivered);
            guanli = (ImageView) view.findViewById(R.id.gunali);
        }
    }
    
    public static class TextMessageHolder extends BaseMessageHolder
    {
        TextView contentView;
        
        public TextMessageHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.tv_chatcontent);
        }
    }
    
    public static class SysMessageHolder extends BaseMessageHolder
    {
        TextView contentView;
        
        public SysMessageHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.tv_chatcontent);
        }
    }
    
    /**
     * Holder for plain and topic image rows. likeButtonView, userName and from appear only for
     * topic images that carry an itemId.
     */
    public static class ImageMessageHolder extends BaseMessageHolder
    {
        ImageView imageView;
        SmallLikeButtonView likeButtonView;
        TextView userName;
        View from;
        
        
        public ImageMessageHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            likeButtonView = (SmallLikeButtonView) view.findViewById(R.id.zan_icon);
            userName = (TextView) view.findViewById(R.id.item_title);
            from = view.findViewById(R.id.from);
        }
    }
    
    /**
     * The image is a GifImageView, so showImageView can place a GifDrawable in it when the file
     * name marks a GIF.
     */
    public static class TextImageMessageHolder extends BaseMessageHolder
    {
        GifImageView imageView;
        SmallLikeButtonView likeButtonView;
        TextView userName;
        View from;
        
        
        public TextImageMessageHolder(View view) {
            super(view);
            imageView = (GifImageView) view.findViewById(R.id.image);
            likeButtonView = (SmallLikeButtonView) view.findViewById(R.id.zan_icon);
            userName = (TextView) view.findViewById(R.id.item_title);
            from = view.findViewById(R.id.from);
        }
    }
    
    /**
     * image first shows the still frame from loadTopic and then the animated GifDrawable that
     * playGif builds. progress is the ring inside the progressView overlay, and playIcon is the
     * tap target that starts playback.
     */
    public static class GifMessageHolder extends BaseMessageHolder
    {
        GifImageView image;
        ImageView playIcon;
        RoundProgressBar progress;
        View progressView;
        SmallLikeButtonView likeButtonView;
        TextView userName;
        View from;
        
        public GifMessageHolder(View view) {
            super(view);
            image = (GifImageView) view.findViewById(R.id.img);
            playIcon = (ImageView) view.findViewById(R.id.play_icon);
            progress = (RoundProgressBar) view.findViewById(R.id.round_progress_bar);
            progressView = view.findViewById(R.id.loding_part);
            likeButtonView = (SmallLikeButtonView) view.findViewById(R.id.zan_icon);
            userName = (TextView) view.findViewById(R.id.item_title);
            from = view.findViewById(R.id.from);
        }
    }
    
    /**
     * Has three fixed image slots. The subject binders fill as many as the subject has images, up
     * to three; icon1 to icon3 mark slots whose image has a GIF url.
     */
    public static class SubjectMessageHolder extends BaseMessageHolder
    {
        TextView title;
        
        View imagesLayout;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        View imageLayout1;
        View imageLayout2;
        View imageLayout3;
        View icon1;
        View icon2;
        View icon3;
        TextView groupName;
        View from;
        
        public SubjectMessageHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            
            imagesLayout = view.findViewById(R.id.images);
            image1 = (ImageView) view.findViewById(R.id.image1);
            image2 = (ImageView) view.findViewById(R.id.image2);
            image3 = (ImageView) view.findViewById(R.id.image3);
            imageLayout1 = view.findViewById(R.id.image_layout1);
            imageLayout2 = view.findViewById(R.id.image_layout2);
            imageLayout3 = view.findViewById(R.id.image_layout3);
            icon1 = view.findViewById(R.id.gif_icon1);
            icon2 = view.findViewById(R.id.gif_icon2);
            icon3 = view.findViewById(R.id.gif_icon3);
            groupName = (TextView) view.findViewById(R.id.item_title);
            from = view.findViewById(R.id.from);
        }
    }
    
    /**
     * Row for a sticker-package card. Both pkg binders send taps on from and groupName to
     * TiezhipuListener and taps on the bubble to PkgListener.
     */
    public static class PkgMessageHolder extends BaseMessageHolder
    {
        TextView title;
        TextView des;
        TextView count;
        ImageView logo;
        TextView groupName;
        View from;
        
        public PkgMessageHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            des = (TextView) view.findViewById(R.id.des);
            count = (TextView) view.findViewById(R.id.count);
            logo = (ImageView) view.findViewById(R.id.logo);
            groupName = (TextView) view.findViewById(R.id.item_title);
            from = view.findViewById(R.id.from);
        }
    }
    
    
    /**
     * Avatar and nickname taps both go to onAvatarClick with the user id string that
     * onBindBasicInfo stored as the tag. Other view ids that use this listener do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_userhead:
                if (itemClickListener != null) {
                    itemClickListener.onAvatarClick((String) view.getTag());
                }
                break;
            case R.id.tv_userid:
                if (itemClickListener != null) {
                    itemClickListener.onAvatarClick((String) view.getTag());
                }
                break;
            default:
                break;
        }
        
        
    }
    
    
    /**
     * Sent rows map the send status to the spinner and failure icon. CREATE and INPROGRESS show
     * the spinner, SUCCESS shows neither, and FAIL shows the failure icon.
     */
    protected void handleTextMessage(boolean isSend, EMMessage message, TextMessageHolder holder) {
        if (isSend) {
            setMessageSendCallback(message, holder);
            switch (message.status()) {
                case CREATE:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusView.setVisibility(View.GONE);
                    break;
                case SUCCESS: // message already send
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    break;
                case FAIL: // send message failed
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS: // sending
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // A received one-to-one message not yet acked gets a read ack each time its row is
            // bound. Once isAcked() is true the call stops. An SDK exception is only printed, and
            // the bind goes on.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    /**
     * Same status mapping as handleImageSendMessage. The default branch covers CREATE and shows
     * the spinner and the current progress percentage.
     */
    protected void handleTextImageSendMessage(EMMessage message, final TextImageMessageHolder holder) {
        setMessageSendCallback(message, holder);
        switch (message.status()) {
            case SUCCESS:
                holder.progressBar.setVisibility(View.INVISIBLE);
                if (holder.percentageView != null)
                    holder.percentageView.setVisibility(View.INVISIBLE);
                if (holder.statusView != null)
                    holder.statusView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                holder.progressBar.setVisibility(View.INVISIBLE);
                if (holder.percentageView != null)
                    holder.percentageView.setVisibility(View.INVISIBLE);
                if (holder.statusView != null)
                    holder.statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.progressBar.setVisibility(View.VISIBLE);
                if (holder.percentageView != null) {
                    holder.percentageView.setVisibility(View.VISIBLE);
                    holder.percentageView.setText(message.progress() + "%");
                }
                if (holder.statusView != null)
                    holder.statusView.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.progressBar.setVisibility(View.VISIBLE);
                if (holder.percentageView != null) {
                    holder.percentageView.setVisibility(View.VISIBLE);
                    holder.percentageView.setText(message.progress() + "%");
                }
                if (holder.statusView != null)
                    holder.statusView.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    /**
     * SUCCESS hides all three indicators and FAIL shows only the failure icon. INPROGRESS and
     * every other status show the spinner plus message.progress() as a percentage, e.g. "42%".
     */
    protected void handleImageSendMessage(EMMessage message, final ImageMessageHolder holder) {
        setMessageSendCallback(message, holder);
        switch (message.status()) {
            case SUCCESS:
                holder.progressBar.setVisibility(View.INVISIBLE);
                if (holder.percentageView != null)
                    holder.percentageView.setVisibility(View.INVISIBLE);
                if (holder.statusView != null)
                    holder.statusView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                holder.progressBar.setVisibility(View.INVISIBLE);
                if (holder.percentageView != null)
                    holder.percentageView.setVisibility(View.INVISIBLE);
                if (holder.statusView != null)
                    holder.statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.progressBar.setVisibility(View.VISIBLE);
                if (holder.percentageView != null) {
                    holder.percentageView.setVisibility(View.VISIBLE);
                    holder.percentageView.setText(message.progress() + "%");
                }
                if (holder.statusView != null)
                    holder.statusView.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.progressBar.setVisibility(View.VISIBLE);
                if (holder.percentageView != null) {
                    holder.percentageView.setVisibility(View.VISIBLE);
                    holder.percentageView.setText(message.progress() + "%");
                }
                if (holder.statusView != null)
                    holder.statusView.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    
    /**
     * Replaces whatever status callback the message had. Success and error redraw the whole list.
     * Progress writes into the holder captured at bind time, and RecyclerView may have rebound
     * that holder to another row by then.
     */
    protected void setMessageSendCallback(EMMessage message, final BaseMessageHolder imageHolder) {
        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess() {
                refreshView();
            }
            
            @Override
            public void onError(int code, String error) {
                refreshView();
            }
            
            @Override
            public void onProgress(final int progress, String status) {
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (imageHolder.percentageView != null)
                            imageHolder.percentageView.setText(progress + "%");
                    }
                });
            }
        });
    }
    
    /**
     * Full-list redraw posted to the UI thread. The status callbacks use it, so one message
     * finishing repaints every visible row.
     */
    private void refreshView() {
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
    
    /**
     * Used while a received image's thumbnail is still downloading or pending. When the download
     * ends, the list redraws and the bind method goes down the loaded path.
     */
    protected void setMessageReceiveCallback(EMMessage message, final ImageMessageHolder imageHolder) {
        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess() {
                Debug.Log("图片加载成功...");
                refreshView();
            }
            
            @Override
            public void onError(int code, String error) {
                Debug.Log("图片加载失败..." + error);
                refreshView();
            }
            
            @Override
            public void onProgress(final int progress, String status) {
                Debug.Log("图片加载中..." + progress);
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (imageHolder.percentageView != null)
                            imageHolder.percentageView.setText(progress + "%");
                    }
                });
            }
            
        });
    }
    
    /**
     * Passes the URL through Util.getWebpUrl and hands it to mImageLoader.displayImage. The holder's spinner,
     * percentage and status icon follow the loading events.
     */
    private void loadTopic(String url, final BaseMessageHolder imageHolder, ImageView v) {
        url = Util.getWebpUrl(url);
        mImageLoader.displayImage(url, v, GlobalApplication.getInstance().topicOptions,
                new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String url, View view) {
                        
                    }
                    
                    @Override
                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                        // A failed topic image shows the failure icon in place of the spinner.
                        imageHolder.progressBar.setVisibility(View.INVISIBLE);
                        if (imageHolder.percentageView != null)
                            imageHolder.percentageView.setVisibility(View.INVISIBLE);
                        if (imageHolder.statusView != null)
                            imageHolder.statusView.setVisibility(View.VISIBLE);
                    }
                    
                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        imageHolder.progressBar.setVisibility(View.INVISIBLE);
                        if (imageHolder.percentageView != null)
                            imageHolder.percentageView.setVisibility(View.INVISIBLE);
                        if (imageHolder.statusView != null)
                            imageHolder.statusView.setVisibility(View.INVISIBLE);
                    }
                    
                    @Override
                    public void onLoadingCancelled(String url, View view) {
                        
                    }
                }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener()
                {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        imageHolder.progressBar.setVisibility(View.VISIBLE);
                        if (imageHolder.percentageView != null) {
                            imageHolder.percentageView.setVisibility(View.VISIBLE);
                            imageHolder.percentageView.setText((current * 100L / total) + "%");
                        }
                        if (imageHolder.statusView != null)
                            imageHolder.statusView.setVisibility(View.INVISIBLE);
                    }
                });
    }
    
    /**
     * Always returns true. fallback is shown with displayImage and no display options only when
     * the first uri fails to load.
     */
    private boolean showImageView(final ImageView iv, final String uri, final String fallback, boolean isGif) {
        if (isGif) {
            // The GIF path passes no target view. iv is set by hand once loading completes, from
            // the value mImageLoader.getDiskCache().get gives for the URI.
            mImageLoader.loadImage(uri, GlobalApplication.getInstance().whiteNoRoundOptions,
                    new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mImageLoader.displayImage(fallback, iv);
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                // The GIF is decoded again from the disk-cache file, because the
                                // Bitmap handed to this listener holds a single frame.
                                GifDrawable gifFromFile = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
                                iv.setImageDrawable(gifFromFile);
                                gifFromFile.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            
                        }
                    });
        } else {
            // For still images the loader writes straight into iv, so onLoadingComplete has
            // nothing more to do.
            mImageLoader.displayImage(uri, iv, GlobalApplication.getInstance().whiteNoRoundOptions, new SimpleImageLoadingListener()
            {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mImageLoader.displayImage(fallback, iv);
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    
                }
            });
        }
        return true;
    }
    
    
    /**
     * State of the one GIF the adapter plays at a time. mGifPosition -1 means no row is selected.
     * playGif and the runnable below read and replace these fields.
     */
    private GifDrawable mGifDrawable;
    private GifMessageHolder mViewHolder;
    private int mGifPosition = -1;
    /**
     * A tap on the row already selected, with its drawable loaded, toggles it: a playing GIF is
     * stopped and the row deselected, and a stopped one restarts. A tap on any other row stops the
     * previous GIF, selects the new row and loads its imgGUrl into the holder's image.
     */
    private void playGif(GifMessageHolder mm, final int position) {
        if (mGifPosition == position && mGifDrawable != null && mViewHolder != null) {
            if (mGifDrawable.isPlaying()) {
                mViewHolder.playIcon.setVisibility(View.VISIBLE);
                mGifDrawable.stop();
                // Resetting to -1 means the next tap on this row goes through the load branch
                // again and rebuilds the drawable.
                mGifPosition = -1;
            } else {
                mViewHolder.playIcon.setVisibility(View.GONE);
                mGifDrawable.start();
            }
        } else if (mm != null) {
            // Puts the previous row back to its idle look (play icon, no overlay) and stops its
            // drawable, if one is playing.
            if (mGifPosition != -1 && mViewHolder != null) {
                mViewHolder.progressView.setVisibility(View.GONE);
                mViewHolder.playIcon.setVisibility(View.VISIBLE);
                if (mGifDrawable != null && mGifDrawable.isPlaying()) {
                    mGifDrawable.stop();
                }
            }
            // Clearing max keeps the progress runnable from moving the ring for the new load
            // before its first progress update arrives.
            max = 0;
            mGifPosition = position;
            mViewHolder = mm;
            mViewHolder.progressView.setVisibility(View.VISIBLE);
            mViewHolder.progressView.bringToFront();
            // Starts the ring at 10 so the overlay shows movement before any bytes come in. setMax
            // later changes the scale, so this value is a small fraction of the final range.
            mViewHolder.progress.setProgress(10.0f);
            mViewHolder.playIcon.setVisibility(View.GONE);
            EMMessage msg = getItem(position);
            String imgGUrl = msg.getStringAttribute("imgGUrl", "");
            mImageLoader.displayImage(imgGUrl,
                    mViewHolder.image,
                    GlobalApplication.getInstance().plainOptionsSecond,
                    new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingStarted(String uri, View v) {
                        }
                        
                        @Override
                        public void onLoadingFailed(String uri, View v, FailReason reason) {
                            // Failure or cancel fills the ring and hides the overlay, and the
                            // still frame from loadTopic stays in place.
                            if (mViewHolder != null) {
                                mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
                                mViewHolder.progressView.setVisibility(View.GONE);
                            }
                        }
                        
                        @Override
                        public void onLoadingComplete(String uri, View pv, Bitmap v) {
                            if (mViewHolder == null)
                                return;
                            // A completion is used when mGifPosition is -1, when it is past
                            // the end, or when this URI still matches the selected message's
                            // imgGUrl. A finished load for a row that is no longer selected is
                            // dropped in every other case.
                            if (mGifPosition < 0
                                    || getCount() <= mGifPosition
                                    || uri.equals(getItem(mGifPosition).getStringAttribute("imgGUrl", ""))) {
                                try {
                                    // On success the still frame is swapped for a GifDrawable
                                    // built from the disk-cache file. If that file cannot be read,
                                    // the single-frame Bitmap from the loader is shown.
                                    mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(uri));
                                    mViewHolder.image.setImageDrawable(mGifDrawable);
                                    mViewHolder.playIcon.setVisibility(View.GONE);
                                    mViewHolder.progressView.setVisibility(View.GONE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mViewHolder.image.setImageBitmap(v);
                                }
                                // A non-null bitmap fills the ring, which fires OnProgressFinish
                                // and hides the overlay.
                                if (v != null) {
                                    mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
                                }
                            }
                        }
                        
                        @Override
                        public void onLoadingCancelled(String uri, View v) {
                            if (mViewHolder != null) {
                                mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
                                mViewHolder.progressView.setVisibility(View.GONE);
                            }
                        }
                    }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener()
                    {
                        @Override
                        public void onProgressUpdate(String url, View view, int progress, int total) {
                            // Updates are applied only while a holder is selected, the selected
                            // index is above 0 and inside the list, and that row's imgGUrl still
                            // equals the url being loaded. Updates from a load the user has moved
                            // away from are dropped.
                            if (mViewHolder != null && mViewHolder.progress != null
                                    && mGifPosition > 0 && getCount() > mGifPosition
                                    && getItem(mGifPosition).getStringAttribute("imgGUrl", "").equals(url)) {
                                // The ring's maximum becomes the total byte count and max the
                                // bytes loaded so far. The runnable then steps the ring up toward
                                // max.
                                mViewHolder.progress.setMax(total);
                                max = progress;
                                handler.post(runnable);
                            }
                        }
                    });
            // When the ring reaches its maximum, the loading overlay of whichever holder is now
            // selected is hidden.
            mViewHolder.progress.setOnProgressListener(new RoundProgressBar.ProgressListener()
            {
                
                @Override
                public void OnProgressFinish() {
                    if (mViewHolder != null)
                        mViewHolder.progressView.setVisibility(View.GONE);
                    
                }
            });
        }
    }
    
    /**
     * Target progress, in bytes, that the runnable steps the ring toward. Set by the progress
     * listener and cleared when a new GIF is selected.
     */
    private int max = 0;
    /**
     * Each run adds one hundredth of the ring's maximum and posts itself again 1 ms later while
     * still at or below max and under the maximum. With a total of 200000 the step is 2000, so
     * reaching max = 50000 from 10 takes about 25 runs. Each progress update posts a new run.
     */
    Runnable runnable = new Runnable()
    {
        
        @Override
        public void run() {
            if (mViewHolder.progress.getProgress() <= max) {
                mViewHolder.progress.setProgress(mViewHolder.progress.getProgress()
                        + (mViewHolder.progress.getMax() / 100.0f));
                if (mViewHolder.progress.getProgress() <= max
                        && mViewHolder.progress.getProgress() < mViewHolder.progress.getMax()) {
                    handler.postDelayed(this, 1);
                }
            }
            
        }
    };
    
    /**
     * Menu shown under a row's guanli button. It is built once in initPop and reused for every
     * row, with guanliPosition telling the handlers which row opened it.
     */
    private PopupWindow mPopupWindowMenu;
    private LinearLayout mGroupManageMenu;
    /**
     * Inflates the menu and wires jinyan and yichu to the ItemClickListener. Both handlers dismiss
     * the popup first and then report guanliPosition, so the listener gets the row whose button
     * opened the menu.
     */
    private void initPop() {
        mGroupManageMenu = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popupwindow_menu_group_manager, null);
        
        mGroupManageMenu.findViewById(R.id.jinyan).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mPopupWindowMenu.dismiss();
                // The dialog gets chatType. The time it reports through jinYan is passed on as
                // onItemLongClick(time, guanliPosition); a null listener drops it.
                MuteDialog md = new MuteDialog(context, chatType);
                md.setMuteDialogListener(new MuteDialog.MuteDialogListener()
                {
                    @Override
                    public void jinYan(int time) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemLongClick(time, guanliPosition);
                        }
                    }
                });
                md.show();
            }
        });
        // When ChatFragment.removeRight is 0 at construction, the yichu item and its divider line
        // are hidden for good. The click listener is still attached but cannot be reached.
        if (ChatFragment.removeRight == 0) {
            mGroupManageMenu.findViewById(R.id.yichu).setVisibility(View.GONE);
            mGroupManageMenu.findViewById(R.id.line).setVisibility(View.GONE);
        }
        mGroupManageMenu.findViewById(R.id.yichu).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v) {
                mPopupWindowMenu.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(guanliPosition);
                }
            }
        });
        
        // Fixed width of 80dp, converted with Util.dip2px. The height wraps the menu items.
        mPopupWindowMenu = new PopupWindow(mGroupManageMenu,
                Util.dip2px(80),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        
        mPopupWindowMenu.setFocusable(true);
        mPopupWindowMenu.setOutsideTouchable(true);
        // The transparent background, together with focusable and outside-touchable, lets a tap
        // outside the popup dismiss it. PopupWindow dismisses on outside touch only when it has a
        // background.
        mPopupWindowMenu.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindowMenu.setAnimationStyle(R.style.popupWindowAnimation);
        
    }
    
    /**
     * Parses the "package" attribute as JSON into a package bean. Unparseable or empty JSON hides
     * the whole row but keeps its adapter slot. The VISIBLE call on success is needed because a
     * recycled holder may have been hidden by an earlier row.
     */
    public void onBindRecvPkgHolder(PkgMessageHolder holder, int position) {
        final EMMessage msgPkg = getItem(position);
        String str = msgPkg.getStringAttribute("package", "");
        ToolsPkgBean.toolPkgBean pkgBean;
        try {
            // The replacements run over the whole JSON text, values included. They turn escaped
            // slashes into plain ones and the words true and false into 1 and 0, so boolean fields
            // reach Gson as numbers.
            String s = str.replace("\\/", "/").replace("true", "1").replace("false", "0");
            pkgBean = new Gson().fromJson(s, ToolsPkgBean.toolPkgBean.class);
        } catch (Exception ex) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        if (pkgBean == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            onBindBasicInfo(holder, position, msgPkg, false);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.bubbleLayout.setOnClickListener(new PkgListener(pkgBean));
            holder.from.setOnClickListener(new TiezhipuListener());
            holder.groupName.setOnClickListener(new TiezhipuListener());
            
            // The count text is filled from getPackagePicNum and then made INVISIBLE, so it keeps
            // its space in the layout without showing.
            holder.count.setText("共" + pkgBean.getPackagePicNum() + "张");
            holder.count.setVisibility(View.INVISIBLE);
            holder.title.setText(pkgBean.getPackageTitle());
            holder.des.setText(pkgBean.getPackageDesc());
            holder.groupName.setText("贴纸铺");
            mImageLoader.displayImage(pkgBean.getPkgAdImg(), holder.logo, GlobalApplication.getInstance().cover1Options);
        }
    }
    
    /**
     * Same parsing and binding as the received variant. It also binds the sent avatar and hides
     * the send spinner, because no send status is tracked for package cards.
     */
    public void onBindSendPkgHolder(PkgMessageHolder holder, int position) {
        final EMMessage msgPkg = getItem(position);
        String str = msgPkg.getStringAttribute("package", "");
        ToolsPkgBean.toolPkgBean pkgBean;
        try {
            String s = str.replace("\\/", "/").replace("true", "1").replace("false", "0");
            pkgBean = new Gson().fromJson(s, ToolsPkgBean.toolPkgBean.class);
        } catch (Exception ex) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        if (pkgBean == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            onBindBasicInfo(holder, position, msgPkg, true);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.bubbleLayout.setOnClickListener(new PkgListener(pkgBean));
            holder.from.setOnClickListener(new TiezhipuListener());
            holder.groupName.setOnClickListener(new TiezhipuListener());
            
            holder.count.setText("共" + pkgBean.getPackagePicNum() + "张");
            holder.count.setVisibility(View.INVISIBLE);
            holder.title.setText(pkgBean.getPackageTitle());
            holder.des.setText(pkgBean.getPackageDesc());
            holder.groupName.setText("贴纸铺");
            mImageLoader.displayImage(pkgBean.getPkgAdImg(), holder.logo, GlobalApplication.getInstance().cover1Options);
        }
    }
    
    /**
     * Parses the "subject" attribute with the same string replacements as the package rows. A bad
     * parse or a null bean hides the row. Bubble taps open SubjectDetailActivity, and group-name
     * and from taps open the group by getGroup_id.
     */
    public void onBindSendSubjectHolder(SubjectMessageHolder holder, int position) {
        final EMMessage msgPkg = getItem(position);
        String str = msgPkg.getStringAttribute("subject", "");
        SubjectBean subjectBean;
        try {
            String s = str.replace("\\/", "/").replace("true", "1").replace("false", "0");
            subjectBean = new Gson().fromJson(s, SubjectBean.class);
        } catch (Exception ex) {
            Debug.Log("data wrong --------------------");
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        if (subjectBean == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            onBindBasicInfo(holder, position, msgPkg, true);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.bubbleLayout.setOnClickListener(new SubjectListener(subjectBean));
            Debug.Log("getGroup_id" + subjectBean.getGroup_id());
            holder.groupName.setOnClickListener(new GroupListener(subjectBean.getGroup_id()));
            holder.from.setOnClickListener(new GroupListener(subjectBean.getGroup_id()));
            holder.groupName.setText(subjectBean.getGroupname());
            final String title = subjectBean.getSubject_ctx();
            // The image strip gets a top margin only when a title sits above it. Without a title,
            // the margins are reset to zero so a recycled holder does not keep the gap.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imagesLayout.getLayoutParams();
            if (StringUtils.isEmpty(title)) {
                holder.title.setVisibility(View.GONE);
                lp.setMargins(0, 0, 0, 0);
            } else {
                lp.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.chat_item_name_bottom_margin), 0, 0);
                holder.title.setVisibility(View.VISIBLE);
                Spannable span = EmojiUtils.getEmojiText(context, title);
                holder.title.setText(span, BufferType.SPANNABLE);
            }
            
            // 0 images hides the strip. 1 or 2 images show those slots and make the rest INVISIBLE
            // so the used slots keep their width. 3 or more show only the first three.
            switch (subjectBean.getImg_urls().size()) {
                case 0:
                    holder.imagesLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.INVISIBLE);
                    holder.imageLayout3.setVisibility(View.INVISIBLE);
                    // The GIF marker shows when the entry has a non-empty gif url. The small url
                    // is loaded either way.
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(0).getGif_img_url())) {
                        holder.icon1.setVisibility(View.GONE);
                    } else {
                        holder.icon1.setVisibility(View.VISIBLE);
                    }
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(0).getSmall_img_url(),
                            holder.image1,
                            GlobalApplication.getInstance().whiteOptions);
                    break;
                case 2:
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    holder.imageLayout3.setVisibility(View.INVISIBLE);
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(0).getGif_img_url())) {
                        holder.icon1.setVisibility(View.GONE);
                    } else {
                        holder.icon1.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(1).getGif_img_url())) {
                        holder.icon2.setVisibility(View.GONE);
                    } else {
                        holder.icon2.setVisibility(View.VISIBLE);
                    }
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(0).getSmall_img_url(),
                            holder.image1,
                            GlobalApplication.getInstance().whiteOptions);
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(1).getSmall_img_url(),
                            holder.image2,
                            GlobalApplication.getInstance().whiteOptions);
                    break;
                default:
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    holder.imageLayout3.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(0).getGif_img_url())) {
                        holder.icon1.setVisibility(View.GONE);
                    } else {
                        holder.icon1.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(1).getGif_img_url())) {
                        holder.icon2.setVisibility(View.GONE);
                    } else {
                        holder.icon2.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(2).getGif_img_url())) {
                        holder.icon3.setVisibility(View.GONE);
                    } else {
                        holder.icon3.setVisibility(View.VISIBLE);
                    }
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(0).getSmall_img_url(),
                            holder.image1,
                            GlobalApplication.getInstance().whiteOptions);
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(1).getSmall_img_url(),
                            holder.image2,
                            GlobalApplication.getInstance().whiteOptions);
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(2).getSmall_img_url(),
                            holder.image3,
                            GlobalApplication.getInstance().whiteOptions);
                    break;
            }
        }
    }
    
    /**
     * Same as onBindSendSubjectHolder but binds the sender's avatar and nickname through
     * onBindBasicInfo and leaves the progress bar alone.
     */
    public void onBindRecvSubjectHolder(
            SubjectMessageHolder holder, int position) {
        final EMMessage msgPkg = getItem(position);
        String str = msgPkg.getStringAttribute("subject", "");
        SubjectBean subjectBean;
        try {
            String s = str.replace("\\/", "/").replace("true", "1").replace("false", "0");
            subjectBean = new Gson().fromJson(s, SubjectBean.class);
        } catch (Exception ex) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        if (subjectBean == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            onBindBasicInfo(holder, position, msgPkg, false);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.bubbleLayout.setOnClickListener(new SubjectListener(subjectBean));
            
            Debug.Log("getGroup_id" + subjectBean.getGroup_id());
            holder.groupName.setOnClickListener(new GroupListener(subjectBean.getGroup_id()));
            holder.from.setOnClickListener(new GroupListener(subjectBean.getGroup_id()));
            
            
            holder.groupName.setText(subjectBean.getGroupname());
            final String title = subjectBean.getSubject_ctx();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imagesLayout.getLayoutParams();
            if (StringUtils.isEmpty(title)) {
                holder.title.setVisibility(View.GONE);
                lp.setMargins(0, 0, 0, 0);
                
            } else {
                lp.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.chat_item_name_bottom_margin), 0, 0);
                holder.title.setVisibility(View.VISIBLE);
                Spannable span = EmojiUtils.getEmojiText(context, title);
                holder.title.setText(span, BufferType.SPANNABLE);
            }
            switch (subjectBean.getImg_urls().size()) {
                case 0:
                    holder.imagesLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.INVISIBLE);
                    holder.imageLayout3.setVisibility(View.INVISIBLE);
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(0).getGif_img_url())) {
                        holder.icon1.setVisibility(View.GONE);
                    } else {
                        holder.icon1.setVisibility(View.VISIBLE);
                    }
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(0).getSmall_img_url(),
                            holder.image1,
                            GlobalApplication.getInstance().whiteOptions);
                    break;
                case 2:
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    holder.imageLayout3.setVisibility(View.INVISIBLE);
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(0).getGif_img_url())) {
                        holder.icon1.setVisibility(View.GONE);
                    } else {
                        holder.icon1.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(1).getGif_img_url())) {
                        holder.icon2.setVisibility(View.GONE);
                    } else {
                        holder.icon2.setVisibility(View.VISIBLE);
                    }
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(0).getSmall_img_url(),
                            holder.image1,
                            GlobalApplication.getInstance().whiteOptions);
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(1).getSmall_img_url(),
                            holder.image2,
                            GlobalApplication.getInstance().whiteOptions);
                    break;
                default:
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    holder.imageLayout3.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(0).getGif_img_url())) {
                        holder.icon1.setVisibility(View.GONE);
                    } else {
                        holder.icon1.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(1).getGif_img_url())) {
                        holder.icon2.setVisibility(View.GONE);
                    } else {
                        holder.icon2.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(subjectBean.getImg_urls().get(2).getGif_img_url())) {
                        holder.icon3.setVisibility(View.GONE);
                    } else {
                        holder.icon3.setVisibility(View.VISIBLE);
                    }
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(0).getSmall_img_url(),
                            holder.image1,
                            GlobalApplication.getInstance().whiteOptions);
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(1).getSmall_img_url(),
                            holder.image2,
                            GlobalApplication.getInstance().whiteOptions);
                    mImageLoader.displayImage(subjectBean.getImg_urls().get(2).getSmall_img_url(),
                            holder.image3,
                            GlobalApplication.getInstance().whiteOptions);
                    break;
            }
        }
    }
    
    /**
     * The row width is fixed at largeImageWidth and the height wraps the still frame. Topic name,
     * from and like button start hidden and unbound on every bind, so nothing carries over from
     * the row the holder showed before.
     */
    public void onBindRecvGifHolder(GifMessageHolder holder, final int position) {
        final EMMessage message = getItem(position);
        onBindBasicInfo(holder, position, message, false);
        // The layout params object is changed in place. The assignments take effect at the next
        // layout pass without a setLayoutParams call.
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.width = (int) largeImageWidth;
        lp.height = LayoutParams.WRAP_CONTENT;
        
        holder.progressBar.setVisibility(View.GONE);
        holder.percentageView.setVisibility(View.GONE);
        holder.from.setVisibility(View.GONE);
        holder.userName.setVisibility(View.GONE);
        holder.userName.setOnClickListener(null);
        holder.from.setOnClickListener(null);
        // "0" marks a GIF with no topic. The try keeps a failing attribute read from stopping the
        // bind, and the default then applies.
        String itemId = "0";
        try {
            itemId = message.getStringAttribute("itemId", "0");
        } catch (Exception ex) {
        }
        
        // For a topic GIF, likeButtonView is made VISIBLE below.
        if ("0".equals(itemId)) {
            holder.likeButtonView.setVisibility(View.GONE);
        } else {
            String userName = message.getStringAttribute("topicUserName", "");
            String userId = message.getStringAttribute("topicUserId", "");
            // Without a topic user name, the credit line stays hidden and untappable even for a
            // topic GIF.
            if (StringUtils.isEmpty(userName)) {
                holder.userName.setVisibility(View.GONE);
                holder.from.setVisibility(View.GONE);
                holder.userName.setOnClickListener(null);
                holder.from.setOnClickListener(null);
            } else {
                holder.userName.setVisibility(View.VISIBLE);
                holder.from.setVisibility(View.VISIBLE);
                holder.userName.setOnClickListener(new TopicUserListener(userId));
                holder.from.setOnClickListener(new TopicUserListener(userId));
                holder.userName.setText(userName);
            }
            holder.likeButtonView.setVisibility(View.VISIBLE);
            // A topic already in ChatFragment.likedTopicIds shows the liked icon with no click
            // handler. Otherwise the itemId is stored as the tag that ZanClick reads when tapped.
            if (ChatFragment.likedTopicIds.contains(itemId)) {
                holder.likeButtonView.icon.setImageResource(R.drawable.ty_zan2_1);
                holder.likeButtonView.setOnLikeButtonClick(null);
            } else {
                holder.likeButtonView.bringToFront();
                holder.likeButtonView.setTag(itemId);
                holder.likeButtonView.icon.setImageResource(R.drawable.ty_zan2_0);
                holder.likeButtonView.setOnLikeButtonClick(new ZanClick(holder.likeButtonView));
            }
            
        }
        
        // Only the still image from "imgSUrl" loads during bind. The animated file from "imgGUrl"
        // loads only when playGif runs.
        loadTopic(message.getStringAttribute("imgSUrl", ""), holder, holder.image);
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.playIcon.bringToFront();
        // The holder is stored on the icon so its click can pass it to playGif. position comes
        // from this bind and goes stale if rows are later inserted above without a rebind.
        holder.playIcon.setTag(holder);
        holder.playIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                playGif((GifMessageHolder) v.getTag(), position);
            }
        });
        // When this row is the selected GIF, a bubble tap toggles playback through playGif, whose
        // toggle branch uses mViewHolder. Otherwise the tap goes to onBubbleLongClick with the
        // message.
        holder.bubbleLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (mGifPosition == position) {
                    playGif((GifMessageHolder) v.getTag(), position);
                } else {
                    if (itemClickListener != null)
                        itemClickListener.onBubbleLongClick(message);
                }
            }
        });
        
    }
    
    /**
     * Mirror of onBindRecvGifHolder for the sender's side. The only difference is that
     * onBindBasicInfo binds the logged-in user's avatar.
     */
    public void onBindSendGifHolder(GifMessageHolder holder, final int position) {
        final EMMessage message = getItem(position);
        onBindBasicInfo(holder, position, message, true);
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.width = (int) largeImageWidth;
        lp.height = LayoutParams.WRAP_CONTENT;
        
        holder.progressBar.setVisibility(View.GONE);
        holder.percentageView.setVisibility(View.GONE);
        holder.from.setVisibility(View.GONE);
        holder.userName.setVisibility(View.GONE);
        holder.userName.setOnClickListener(null);
        holder.from.setOnClickListener(null);
        String itemId = "0";
        try {
            itemId = message.getStringAttribute("itemId", "0");
        } catch (Exception ex) {
        }
        
        if ("0".equals(itemId)) {
            holder.likeButtonView.setVisibility(View.GONE);
        } else {
            String userName = message.getStringAttribute("topicUserName", "");
            String userId = message.getStringAttribute("topicUserId", "");
            if (StringUtils.isEmpty(userName)) {
                holder.userName.setVisibility(View.GONE);
                holder.from.setVisibility(View.GONE);
                holder.userName.setOnClickListener(null);
                holder.from.setOnClickListener(null);
            } else {
                holder.userName.setVisibility(View.VISIBLE);
                holder.from.setVisibility(View.VISIBLE);
                holder.userName.setOnClickListener(new TopicUserListener(userId));
                holder.from.setOnClickListener(new TopicUserListener(userId));
                holder.userName.setText(userName);
            }
            holder.likeButtonView.setVisibility(View.VISIBLE);
            if (ChatFragment.likedTopicIds.contains(itemId)) {
                holder.likeButtonView.icon.setImageResource(R.drawable.ty_zan2_1);
                holder.likeButtonView.setOnLikeButtonClick(null);
            } else {
                holder.likeButtonView.bringToFront();
                holder.likeButtonView.setTag(itemId);
                holder.likeButtonView.icon.setImageResource(R.drawable.ty_zan2_0);
                holder.likeButtonView.setOnLikeButtonClick(new ZanClick(holder.likeButtonView));
            }
            
        }
        
        loadTopic(message.getStringAttribute("imgSUrl", ""), holder, holder.image);
        
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.playIcon.bringToFront();
        holder.playIcon.setTag(holder);
        holder.playIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                playGif((GifMessageHolder) v.getTag(), position);
            }
        });
        holder.bubbleLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (mGifPosition == position) {
                    playGif((GifMessageHolder) v.getTag(), position);
                } else {
                    
                    if (itemClickListener != null)
                        itemClickListener.onBubbleLongClick(message);
                }
            }
        });
    }

    /**
     * Text-image rows are always shown largeImageWidth wide on the fixed received bubble
     * background. The like button and topic credit stay hidden.
     */
    public void onBindRecvTextImageHolder(TextImageMessageHolder holder, final int position) {
        final EMMessage message = getItem(position);
        onBindBasicInfo(holder, position, message, false);
        
        holder.userName.setVisibility(View.GONE);
        holder.from.setVisibility(View.GONE);
        holder.userName.setOnClickListener(null);
        holder.from.setOnClickListener(null);
        holder.bubbleLayout.setBackgroundResource(R.drawable.chat_t_android_2);
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.width = (int) largeImageWidth;
        
        holder.likeButtonView.setVisibility(View.GONE);
        holder.imageView.setMaxHeight((int) smallImageMacHeight);
        // 获得图片的宽高
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        float width = 0;
        float height = 0;
        // A body without size data can throw NullPointerException here. That leaves height 0, so
        // the attribute fallback below is used.
        try {
            width = imgBody.getWidth();
            height = imgBody.getHeight();
        } catch (NullPointerException ex) {
            height = 0;
        }
        if (width == 0 || height == 0) {
            // fall back to the size stored in the message attributes
            height = message.getIntAttribute("imageHeight", 0);
            width = message.getIntAttribute("imageWidth", 0);
        }
        // With a known size the height keeps the aspect ratio at the fixed width. An 800x600 image
        // at width 540 becomes 600*(540/800) = 405 high. Otherwise the view sizes itself from the
        // loaded bitmap with adjustViewBounds.
        if (width != 0 && height != 0) {
            lp.height = (int) (height * (largeImageWidth / width));
            holder.imageView.setAdjustViewBounds(false);
        } else {
            lp.height = LayoutParams.WRAP_CONTENT;
            holder.imageView.setAdjustViewBounds(true);
        }
        Debug.Log("loadStatus : " + imgBody.thumbnailDownloadStatus().name());
        holder.progressBar.setVisibility(View.GONE);
        holder.percentageView.setVisibility(View.GONE);
        // If the recorded local file is gone, the path EaseImageUtils derives from the remote url
        // is used. The remote image is loaded first and the local file serves as fallback; a file
        // name containing ".gif" selects the GIF path.
        if (imgBody.getLocalUrl() != null) {
            String filePath = imgBody.getLocalUrl();
            if (!new File(filePath).exists()) {
                filePath = EaseImageUtils.getImagePath(imgBody.getRemoteUrl());
            }
            showImageView(holder.imageView, imgBody.getRemoteUrl(), "file://" + filePath, imgBody.getFileName() != null && imgBody.getFileName().contains(".gif") ? true : false);
        }
        holder.bubbleLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onBubbleLongClick(message);
            }
        });
    }
    
    /**
     * Handles both plain received images and topic images. msgType is parsed again here,
     * defaulting to 2 and kept at 2 if parsing throws.
     */
    public void onBindRecvImageHolder(
            ImageMessageHolder holder, final int position) {
        final EMMessage message = getItem(position);
        onBindBasicInfo(holder, position, message, false);
        holder.userName.setVisibility(View.GONE);
        holder.from.setVisibility(View.GONE);
        holder.userName.setOnClickListener(null);
        holder.from.setOnClickListener(null);
        int msgType = 2;
        try {
            msgType = Integer.parseInt(message.getStringAttribute("msgType", "2"));
        } catch (Exception ex) {
        }
        
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        // msgType 4 is a topic image. It is shown largeImageWidth wide with height wrapping the
        // bitmap up to largeImageMaxHeight, and it loads from "imgSUrl" rather than from the
        // message body.
        if (msgType == 4) {
            holder.imageView.setAdjustViewBounds(true);
            lp.height = LayoutParams.WRAP_CONTENT;
            
            String itemId = "0";
            try {
                itemId = message.getStringAttribute("itemId", "0");
            } catch (Exception ex) {
            }
            
            if ("0".equals(itemId)) {
                holder.likeButtonView.setVisibility(View.GONE);
                lp.width = (int) largeImageWidth;
            } else {
                holder.likeButtonView.setVisibility(View.VISIBLE);
                String userName = message.getStringAttribute("topicUserName", "");
                String userId = message.getStringAttribute("topicUserId", "");
                if (StringUtils.isEmpty(userName)) {
                    holder.userName.setVisibility(View.GONE);
                    holder.from.setVisibility(View.GONE);
                    holder.userName.setOnClickListener(null);
                    holder.from.setOnClickListener(null);
                } else {
                    holder.userName.setVisibility(View.VISIBLE);
                    holder.from.setVisibility(View.VISIBLE);
                    holder.userName.setOnClickListener(new TopicUserListener(userId));
                    holder.from.setOnClickListener(new TopicUserListener(userId));
                    holder.userName.setText(userName);
                }
                lp.width = (int) largeImageWidth;
                if (ChatFragment.likedTopicIds.contains(itemId)) {
                    holder.likeButtonView.icon.setImageResource(R.drawable.ty_zan2_1);
                    holder.likeButtonView.setOnLikeButtonClick(null);
                } else {
                    holder.likeButtonView.setTag(itemId);
                    holder.likeButtonView.icon.setImageResource(R.drawable.ty_zan2_0);
                    holder.likeButtonView.setOnLikeButtonClick(new ZanClick(holder.likeButtonView));
                }
            }
            holder.imageView.setMaxHeight((int) largeImageMaxHeight);
            
            holder.progressBar.setVisibility(View.GONE);
            holder.percentageView.setVisibility(View.GONE);
            // The white placeholder clears whatever image the recycled holder showed until
            // loadTopic's result arrives.
            holder.imageView.setImageResource(R.drawable.white);
            loadTopic(message.getStringAttribute("imgSUrl", ""), holder, holder.imageView);
            // The spinner and status icon here follow the message's status and its status
            // callback, as on sent rows.
            handleImageSendMessage(message, holder);
        } else {
            // Non-topic images are clamped between smallImageWidth and largeImageWidth and keep
            // their aspect ratio. At 270 and 540: width 1000 gives 540 and height*0.54; width 200
            // gives 270 and height*1.35; width 400 stays 400 by its own height.
            lp.width = (int) smallImageWidth;
            holder.likeButtonView.setVisibility(View.GONE);
            holder.imageView.setMaxHeight((int) smallImageMacHeight);
            // 获得图片的宽高
            
            EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
            float width = 0;
            float height = 0;
            try {
                width = imgBody.getWidth();
                height = imgBody.getHeight();
            } catch (NullPointerException ex) {
                width = 0;
                height = 0;
            }
            if (width != 0 && height != 0) {
                if (width > largeImageWidth) {
                    lp.width = (int) largeImageWidth;
                    lp.height = (int) (height * (largeImageWidth / width));
                } else if (width < smallImageWidth) {
                    lp.width = (int) smallImageWidth;
                    lp.height = (int) (height * (smallImageWidth / width));
                } else {
                    lp.width = (int) width;
                    lp.height = (int) height;
                }
                holder.imageView.setAdjustViewBounds(false);
            } else {
                lp.height = LayoutParams.WRAP_CONTENT;
                holder.imageView.setAdjustViewBounds(true);
            }
            
            // While the thumbnail is still downloading or queued, the row shows white and waits
            // for setMessageReceiveCallback to redraw the list. The image is loaded on a later
            // bind.
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                holder.imageView.setImageResource(R.drawable.white);
                setMessageReceiveCallback(message, holder);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.percentageView.setVisibility(View.GONE);
                if (imgBody.getLocalUrl() != null) {
                    String remotePath = imgBody.getRemoteUrl();
                    String filePath = EaseImageUtils.getImagePath(remotePath);
                    String thumbRemoteUrl = imgBody.thumbnailLocalPath();
                    String localThumb = thumbRemoteUrl;
                    // When the recorded thumbnail file is missing, the path derived from the local
                    // url is used. The full-size path derived from the remote url serves as
                    // fallback if the thumbnail fails.
                    if (!new File(localThumb).exists()) {
                        localThumb = EaseImageUtils.getThumbnailImagePath(imgBody
                                .getLocalUrl());
                    }
                    showImageView(holder.imageView, "file://" + localThumb, "file://" + filePath, false);
                }
            }
            
        }
        holder.bubbleLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onBubbleLongClick(message);
            }
        });
    }

    public void onBindSendTextImageHolder(TextImageMessageHolder holder, final int position) {

        final EMMessage message = getItem(position);
        // Only the first row gets 30dp of top padding. Other rows reset it to 0, because a
        // recycled holder may have been the first row before.
        if (position == 0) {
            holder.itemView.setPadding(0, Util.dip2px(30), 0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
        onBindBasicInfo(holder, position, message, true);
        
        holder.userName.setVisibility(View.GONE);
        holder.from.setVisibility(View.GONE);
        holder.userName.setOnClickListener(null);
        holder.from.setOnClickListener(null);
        holder.bubbleLayout.setBackgroundResource(R.drawable.chat_t_android_1);
        
        int msgType = 2;
        try {
            msgType = Integer.parseInt(message.getStringAttribute("msgType", "2"));
        } catch (Exception ex) {
        }
        
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.width = (int) largeImageWidth;
        // 获得图片的宽高
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        float width = 0;
        float height = 0;
        try {
            width = imgBody.getWidth();
            height = imgBody.getHeight();
        } catch (NullPointerException ex) {
            width = 0;
            height = 0;
        }
        
        if (width != 0 && height != 0) {
            lp.height = (int) (height * (largeImageWidth / width));
            holder.imageView.setAdjustViewBounds(false);
        } else {
            holder.imageView.setAdjustViewBounds(true);
            lp.height = LayoutParams.WRAP_CONTENT;
        }

        holder.likeButtonView.setVisibility(View.GONE);
        holder.imageView.setMaxHeight((int) smallImageMacHeight);
        // An existing local file is shown from disk. If the file is gone, the remote url is used,
        // and the remote url is also the fallback. With no local url the image view keeps whatever
        // it had.
        String filePath = imgBody.getLocalUrl();
        if (filePath != null) {
            if (new File(filePath).exists()) {
                filePath = "file://" + filePath;
            } else {
                filePath = imgBody.getRemoteUrl();
            }
            // 加载图片
            Debug.Log("message : " + message.toString());
            showImageView(holder.imageView, filePath, imgBody.getRemoteUrl(), imgBody.getFileName() != null && imgBody.getFileName().contains(".gif") ? true : false);
        }
        // The send status is applied after the image load starts, so the spinner and percentage
        // reflect the message's current status.
        handleTextImageSendMessage(message, holder);
        holder.bubbleLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onBubbleLongClick(message);
            }
        });
    }
    
    /**
     * Same two branches as onBindRecvImageHolder. Topic images (msgType 4) take their image from
     * "imgSUrl" and show no send status. Other images load from the local file, fall back to the
     * remote url and follow the send status.
     */
    public void onBindSendImageHolder(
            ImageMessageHolder holder, final int position) {
        final EMMessage message = getItem(position);
        if (position == 0) {
            holder.itemView.setPadding(0, Util.dip2px(30), 0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
        onBindBasicInfo(holder, position, message, true);
        
        
        holder.from.setVisibility(View.GONE);
        holder.userName.setVisibility(View.GONE);
        holder.userName.setOnClickListener(null);
        holder.from.setOnClickListener(null);
        int msgType = 2;
        try {
            msgType = Integer.parseInt(message.getStringAttribute("msgType", "2"));
        } catch (Exception ex) {
        }
        
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        if (msgType == 4) {
            holder.imageView.setAdjustViewBounds(true);
            lp.height = LayoutParams.WRAP_CONTENT;
            
            String itemId = "0";
            try {
                itemId = message.getStringAttribute("itemId", "0");
            } catch (Exception ex) {
            }
            
            if ("0".equals(itemId)) {
                lp.width = (int) largeImageWidth;
                holder.likeButtonView.setVisibility(View.GONE);
            } else {
                
                String userName = message.getStringAttribute("topicUserName", "");
                String userId = message.getStringAttribute("topicUserId", "");
                if (StringUtils.isEmpty(userName)) {
                    holder.userName.setVisibility(View.GONE);
                    holder.from.setVisibility(View.GONE);
                    holder.userName.setOnClickListener(null);
                    holder.from.setOnClickListener(null);
                } else {
                    holder.userName.setVisibility(View.VISIBLE);
                    holder.from.setVisibility(View.VISIBLE);
                    holder.userName.setOnClickListener(new TopicUserListener(userId));
                    holder.from.setOnClickListener(new TopicUserListener(userId));
                    holder.userName.setText(userName);
                }
                // Unlike the topic branch of onBindRecvImageHolder, this branch sets no send
                // status, so the spinner stays hidden once cleared below.
                lp.width = (int) largeImageWidth;
                holder.likeButtonView.setVisibility(View.VISIBLE);
                if (ChatFragment.likedTopicIds.contains(itemId)) {
                    holder.likeButtonView.icon.setImageResource(R.drawable.ty_zan2_1);
                    holder.likeButtonView.setOnLikeButtonClick(null);
                } else {
                    holder.likeButtonView.setTag(itemId);
                    holder.likeButtonView.icon.setImageResource(R.drawable.ty_zan2_0);
                    holder.likeButtonView.setOnLikeButtonClick(new ZanClick(holder.likeButtonView));
                }
            }
            holder.imageView.setMaxHeight((int) largeImageMaxHeight);
            
            holder.progressBar.setVisibility(View.GONE);
            holder.percentageView.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.white);
            loadTopic(message.getStringAttribute("imgSUrl", ""), holder, holder.imageView);
        } else {
            lp.width = (int) smallImageWidth;
            // 获得图片的宽高
            EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
            float width = 0;
            float height = 0;
            try {
                width = imgBody.getWidth();
                height = imgBody.getHeight();
            } catch (NullPointerException ex) {
                width = 0;
                height = 0;
            }
            
            if (width != 0 && height != 0) {
                if (width > largeImageWidth) {
                    lp.width = (int) largeImageWidth;
                    lp.height = (int) (height * (largeImageWidth / width));
                } else if (width < smallImageWidth) {
                    lp.width = (int) smallImageWidth;
                    lp.height = (int) (height * (smallImageWidth / width));
                } else {
                    lp.width = (int) width;
                    lp.height = (int) height;
                }
                holder.imageView.setAdjustViewBounds(false);
            } else {
                holder.imageView.setAdjustViewBounds(true);
                lp.height = LayoutParams.WRAP_CONTENT;
            }
            
            holder.likeButtonView.setVisibility(View.GONE);
            holder.imageView.setMaxHeight((int) smallImageMacHeight);
            // The local path is used without an existence check. If it cannot be read,
            // showImageView's failure listener loads the remote url.
            String filePath = imgBody.getLocalUrl();
            if (filePath != null) {
                filePath = "file://" + filePath;
                Debug.Log("message : " + message.toString());
                // 加载图片
                showImageView(holder.imageView, filePath, imgBody.getRemoteUrl(), false);
            }
            handleImageSendMessage(message, holder);
        }
        holder.bubbleLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onBubbleLongClick(message);
            }
        });
    }
    
    public void onBindSendTextHolder(TextMessageHolder holder, int position) {
        EMMessage message = getItem(position);
        onBindBasicInfo(holder, position, message, true);
        String userName = message.getStringAttribute("userId", "");
        // Long text wraps at two thirds of the screen width, e.g. 720px on a 1080px screen.
        holder.contentView.setMaxWidth((int) maxTextWidth);
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        // EmojiUtils turns the raw body text into a Spannable with emoji images, and the SPANNABLE
        // buffer type keeps those spans in the TextView.
        Spannable span = EmojiUtils.getEmojiText(context, txtBody.getMessage());
        holder.contentView.setText(span, BufferType.SPANNABLE);
        handleTextMessage(true, message, holder);
    }
    
    public void onBindRecvTextHolder(TextMessageHolder holder, int position) {
        final EMMessage message = getItem(position);
        onBindBasicInfo(holder, position, message, false);
        
        holder.contentView.setMaxWidth((int) maxTextWidth);
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable span = EmojiUtils.getEmojiText(context, txtBody.getMessage());
        holder.contentView.setText(span, BufferType.SPANNABLE);
        handleTextMessage(false, message, holder);
    }
    
    /**
     * Most row kinds start here. A null message leaves the row unchanged. All rows get the avatar
     * tag and click and a bubble long-press that calls onMessageResend; received rows also get the
     * nickname, the guanli button and the @-mention long-presses.
     */
    public void onBindBasicInfo(BaseMessageHolder baseMessageHolder, final int position, final EMMessage message, boolean isSent) {
        if (message == null) {
            return;
        }
        // The first row always shows its time. Later rows show it only when
        // DateUtils.isCloseEnough says the gap to the previous message is too large, so a burst of
        // close messages shares one stamp.
        if (position == 0) {
            baseMessageHolder.timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            baseMessageHolder.timeStampView.setVisibility(View.VISIBLE);
        } else {
            EMMessage prevMessage = getItem(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                baseMessageHolder.timeStampView.setVisibility(View.GONE);
            } else {
                baseMessageHolder.timeStampView.setText(DateUtils.getTimestampString(new Date(message
                        .getMsgTime())));
                baseMessageHolder.timeStampView.setVisibility(View.VISIBLE);
            }
        }
        
        String avatar = message.getStringAttribute("userImg", "");
        String userName = message.getStringAttribute("userName", "");
        String userId = message.getStringAttribute("userId", "");
        if (isSent) {
            // Sent rows use the logged-in user's image url, or an empty url when getLoginUserId is
            // "2". The avatar tag below still takes the message's "userId" attribute.
            String avatarS = "2".equals(GlobalApplication.getLoginUserId()) ? "" : GlobalApplication.getLoginBean().getUserImageUrl();
            baseMessageHolder.ackedView.setVisibility(View.GONE);
            mImageLoader.displayImage(avatarS, baseMessageHolder.userAvatarView, GlobalApplication.getInstance().logoOptions);
        } else {
            mImageLoader.displayImage(avatar, baseMessageHolder.userAvatarView, GlobalApplication.getInstance().logoOptions);
            baseMessageHolder.usernickView.setVisibility(View.VISIBLE);
            baseMessageHolder.usernickView.setText(userName);
            baseMessageHolder.usernickView.setTag(userId);
            baseMessageHolder.usernickView.setOnClickListener(this);
            // The guanli button appears only when mRight is 1 or more. Tapping it opens the shared
            // popup under the button and records this row's position for the menu handlers.
            if (mRight < 1) {
                baseMessageHolder.guanli.setVisibility(View.GONE);
            } else {
                baseMessageHolder.guanli.setVisibility(View.VISIBLE);
                baseMessageHolder.guanli.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        mPopupWindowMenu.showAsDropDown(v);
                        guanliPosition = position;
                    }
                });
            }
            baseMessageHolder.userAvatarView.setOnLongClickListener(new ATListener(userName));
            baseMessageHolder.usernickView.setOnLongClickListener(new ATListener(userName));
        }
        baseMessageHolder.userAvatarView.setTag(userId);
        baseMessageHolder.userAvatarView.setOnClickListener(this);
        // Returns true only when a listener exists, so without one the long press is not consumed
        // and other handling can run.
        baseMessageHolder.bubbleLayout.setOnLongClickListener(new OnLongClickListener()
        {
            
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMessageResend(message);
                    return true;
                }
                return false;
            }
        });
        
    }
    
    
    class ATListener implements OnLongClickListener {
        String ATStr = "";
        
        ATListener(String _ATStr) {
            ATStr = "@" + _ATStr + "  ";
        }
        
        @Override
        public boolean onLongClick(View arg0) {
            if (itemClickListener != null) {
                itemClickListener.onUserNickClick(ATStr);
            }
            return true;
        }
    }
    
    /**
     * System rows show the "msgSysText" attribute, not the message body. They skip
     * onBindBasicInfo, so no timestamp, avatar or listeners are bound.
     */
    public void onBindSysHolder(SysMessageHolder holder, int position) {
        EMMessage message = getItem(position);
        String msgText = message.getStringAttribute("msgSysText", "");
        Spannable span = EmojiUtils.getEmojiText(context, msgText);
        holder.contentView.setText(span, BufferType.SPANNABLE);
    }
    
    
    /**
     * Opens HomePageActivity for the topic's user. An empty userId makes the tap do nothing.
     */
    class TopicUserListener implements OnClickListener {
        String userId;
        
        TopicUserListener(String _userId) {
            userId = _userId;
        }
        
        @Override
        public void onClick(View v) {
            if (!StringUtils.isEmpty(userId)) {
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        }
    }
    
    
    class SubjectListener implements OnClickListener {
        SubjectBean bean;
        
        SubjectListener(SubjectBean _bean) {
            bean = _bean;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SubjectDetailActivity.class);
            intent.putExtra("subject", bean);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * groupId 1 opens HuaTieActivity. Any other id opens PinDaoActivity. Both receive the id as
     * the "groupId" extra.
     */
    class GroupListener implements OnClickListener {
        long groupId;
        
        GroupListener(long _groupId) {
            groupId = _groupId;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent;
            if (groupId == 1) {
                intent = new Intent(context, HuaTieActivity.class);
                intent.putExtra("groupId", groupId);
            } else {
                
                intent = new Intent(context, PinDaoActivity.class);
                intent.putExtra("groupId", groupId);
            }
            context.startActivity(intent);
        }
    }
    
    /**
     * Every package card's source link opens TieZhiPuActivity with type 2, whatever the package.
     */
    class TiezhipuListener implements OnClickListener {
        
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, TieZhiPuActivity.class);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * isOnline is passed as its string form through concatenation, and fromZenmenia is always
     * false from this screen.
     */
    class PkgListener implements OnClickListener {
        ToolsPkgBean.toolPkgBean pkgBean;
        
        PkgListener(ToolsPkgBean.toolPkgBean bean) {
            pkgBean = bean;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PackageDetailActivity.class);
            intent.putExtra("packageId", pkgBean.getPackageId());
            intent.putExtra("isOnline", "" + pkgBean.getIsonline());
            intent.putExtra("fromZenmenia", false);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * The like button switches to liked and loses its handler before the request is sent, so a
     * second tap cannot send a duplicate. A failed request puts the unliked icon back and attaches
     * a fresh ZanClick.
     */
    class ZanClick implements SmallLikeButtonView.OnLikeButtonClickListener {
        SmallLikeButtonView likeButtonView;
        
        public ZanClick(SmallLikeButtonView likeButtonV) {
            likeButtonView = likeButtonV;
        }
        
        @Override
        public void onClick(View v) {
            // The topic id is the tag the binders set on the like button. The button's view is
            // assumed to be the one passed in v.
            String id = (String) v.getTag();
            likeButtonView.icon.setImageResource(R.drawable.ty_zan2_1);
            likeButtonView.setOnLikeButtonClick(null);
            click(id);
        }
        
        /**
         * Builds the form fields for the like request. When getLoginUserId is "2", the action key
         * becomes the guest variant and the guest id goes in as v1. The userid field falls back to
         * "2" when no login bean exists.
         */
        private void click(final String id) {
            String key = "yxs2_topic_click";
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            if ("2".equals(GlobalApplication.getLoginUserId())) {
                key = "yxs2_topic_guestclick";
                list.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
            }
            list.add(new BasicNameValuePair("acname", key));
            list.add(new BasicNameValuePair("topicid", id));
            list.add(new BasicNameValuePair("type", "0"));
            list.add(new BasicNameValuePair("userid",
                    GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
            
            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false, true, new HttpCallback.HttpCallbackReturnString()
            {
                @Override
                public void onReceive(String response, String... actionAndAdId) {
                    // On success the topic id is recorded once in ChatFragment.likedTopicIds, so
                    // later binds show it as liked without a handler.
                    if (!ChatFragment.likedTopicIds.contains(id)) {
                        ChatFragment.likedTopicIds.add(id);
                    }
                }
                
                @Override
                public void onFail(String data, String... actionAndAdId) {
                    likeButtonView.icon.setImageResource(R.drawable.ty_zan2_0);
                    likeButtonView.setOnLikeButtonClick(new ZanClick(likeButtonView));
                }
            }, context, key);
            HttpFactory.getInstance().execRequest(sender);
        }
    }
    
}
