/*
 * Shows the signed-in user's conversation list from the local database and keeps it current
 * through the event bus. loadMessages reads and orders the rows on an IO thread, then hands them
 * to the adapter on the main thread. initViews must run first: it creates the adapter and the
 * empty view that loadMessages uses, and starts the bus subscription. Tapping a row clears its
 * unread count in the database, then opens the comment, notice or chat screen that matches the
 * row's type id.
 */
package app.social;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.message.ChatActivity;
import cn.ixtatia.hx.android.ui.message.ManageActivity;
import cn.ixtatia.hx.android.ui.message.MessageCommentActivity;
import cn.ixtatia.hx.android.ui.message.NoticeActivity;
import cn.ixtatia.hx.data.bean.MessageItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.greendao.MessageItemBeanDao;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.ui.base.BaseFragment;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.util.LinkRouter;
import app.event.bus.RxBus;
import app.database.SessionManager;

import java.util.ArrayList;
import java.util.List;

import lib.tools.android.util.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MessageFragment extends BaseFragment {
    public RecyclerView messageList;
    public MessageAdapter adapter;
    public View emptyView;
    /**
     * Holds only the latest database load; onDestroy disposes it. The bus subscription goes into
     * the inherited disposable field instead.
     */
    public Disposable loadDisposable = null;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    /**
     * When logged out, the list is emptied and the not-logged-in view shown, with no database
     * access. Otherwise the view is hidden and rows load off the main thread.
     */
    private void loadMessages() {
        if (!PreferenceRepository.INSTANCE.isUserLogin()) {
            adapter.updateMessages(null);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        emptyView.setVisibility(View.GONE);
        // The value 1 only starts the chain, so the query in map runs on the IO scheduler set
        // below.
        loadDisposable = Observable.just(1).map(new Function<Integer, List<MessageItemBean>>() {
            @Override
            public List<MessageItemBean> apply(Integer integer) throws Exception {
                List<MessageItemBean> items = SessionManager.getSession().getMessageItemBeanDao().queryBuilder()
                        .orderDesc(MessageItemBeanDao.Properties.LastMessageTime)
                        .list();
                // An empty table is seeded with the comment and notice entries, then read again,
                // so a new user sees those two rows.
                if (items.size() == 0) {
                    SessionManager.getSession().getMessageItemBeanDao().insert(MessageItemBean.getCommentItem());
                    SessionManager.getSession().getMessageItemBeanDao().insert(MessageItemBean.getNoticeItem());
                    items = SessionManager.getSession().getMessageItemBeanDao().queryBuilder()
                            .orderDesc(MessageItemBeanDao.Properties.LastMessageTime)
                            .list();
                }

                //排序
                MessageItemBean invaildItem = null;
                // If several rows match a type id, the loop keeps the last one in the list.
                MessageItemBean systemItem = null;
                for (MessageItemBean item : items) {
                    if (item.getTypeId().longValue() == Constants.NO_VALUE_ID.longValue()) {
                        systemItem = item;
                    }
                    if (item.getTypeId().longValue() == Constants.INVALID_ID.longValue()) {
                        invaildItem = item;
                    }
                }
                if (invaildItem != null) {
                    items.remove(invaildItem);
                    items.add(0, invaildItem);
                }

                // This move runs after the invalid-id move, so the system row ends up first. For
                // rows [A, S, I] by time, the result is [I, A, S] and then [S, I, A]; the other
                // rows keep their descending time order.
                if (systemItem != null) {
                    items.remove(systemItem);
                    items.add(0, systemItem);
                }

                return items;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<List<MessageItemBean>>() {
            @Override
            public void onNext(List<MessageItemBean> value) {
                // A result that arrives after the fragment detached, or after the load was
                // disposed, is dropped.
                if (!isDetached() && !isDisposed()) {
                    adapter.updateMessages(value);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void updateMainTabs() {
        ((MainActivity) getActivity()).updateMessagePrompt(false);
    }

    private void observeRxMessages() {
        // Every bus event is cast to RxMessages. Only login, logout and upgrade events trigger a
        // reload; all other types are ignored.
        disposable = RxBus.getInstance().asObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages rxMessages) throws Exception {
                if (rxMessages != null && !isDetached()) {
                    switch (rxMessages.getType()) {
                        case RxMessages.USER_LOGIN_SUCCESS:
                        case RxMessages.USER_LOGIN_OUT:
                        case RxMessages.MESSAGE_NEED_UPGRADE:
                            loadMessages();
                            break;
                    }
                }
            }
        });
    }

    /**
     * The database and adapter are touched only when the count is above zero, so tapping a read
     * row writes nothing.
     */
    private void clearUnread(MessageItemBean item) {
        if (item.getUnreadCount() != null && item.getUnreadCount().intValue() > 0) {
            item.setUnreadCount(0);
            SessionManager.getSession().getMessageItemBeanDao().update(item);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {
        messageList = (RecyclerView) rootView.findViewById(R.id.rvMessage);
        emptyView = rootView.findViewById(R.id.clNotLogin);
        emptyView.setVisibility(View.GONE);
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);

        rootView.findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageActivity.start(v.getContext());
            }
        });

        // The subscription starts here, before any lazy load, so a login event after the views
        // exist reloads the list.
        observeRxMessages();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    /**
     * Runs the first load and clears the main tab's message prompt.
     */
    @Override
    public void onLazyLoad() {
        updateMainTabs();
        loadMessages();
    }

    /**
     * Later resumes only clear the tab prompt and do not reload the list; reloads come from bus
     * events.
     */
    @Override
    public void onResumeAgain() {
        updateMainTabs();
    }

    @Override
    public void onDestroy() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        public List<MessageItemBean> messages = new ArrayList<>();
        /**
         * The emoji sizes are converted once from dp to pixels per adapter and passed to
         * EmojiUtils for every row's last-message text.
         */
        public final int emojiWidth = DensityUtils.dpToPx(13f);
        public final int emojiHeight = DensityUtils.dpToPx(15f);
        public final int emojiSpacing = DensityUtils.dpToPx(1.5f);

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            MessageItemBean item = messages.get(position);
            // Type id -1 gets the local comment icon and -2 the notice icon. Glide is cleared
            // first so a recycled holder's pending avatar load cannot overwrite the local icon.
            if (item.getTypeId().longValue() == -1) {
                GlideRequestManager.with(holder.avatar).clear(holder.avatar);
                holder.avatar.setImageResource(R.drawable.message_comment);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearUnread(item);
                        MessageCommentActivity.start(v.getContext());
                    }
                });
            } else if (item.getTypeId().longValue() == -2) {
                GlideRequestManager.with(holder.avatar).clear(holder.avatar);
                holder.avatar.setImageResource(R.drawable.message_notice);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearUnread(item);
                        NoticeActivity.start(v.getContext());
                    }
                });
            } else {
                // Any other type id is a chat row: the avatar comes from the row's logo, and the
                // click opens a chat for this row.
                GlideUtils.loadUrlWithPlaceholder(holder.avatar, LinkRouter.toImageUrl(item.getLogo()));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearUnread(item);
                        ChatActivity.startWithItem(v.getContext(), item);
                    }
                });
            }

            holder.nameText.setText(item.getName());
            holder.lastMessage.setText(EmojiUtils.getEmojiText(getContext(), item.getLastMessage(), emojiWidth, emojiHeight, emojiSpacing));
            // The unread dot shows only for a non-null count above zero, so null, 0 and negative
            // counts all hide it.
            holder.promptView.setVisibility(item.getUnreadCount() == null || item.getUnreadCount() <= 0 ? View.GONE : View.VISIBLE);

        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        }

        /**
         * Replaces the whole list. Passing null leaves it empty, which is how the logged-out path
         * clears the rows.
         */
        public void updateMessages(List<MessageItemBean> messages) {
            this.messages.clear();
            if (messages != null) {
                this.messages.addAll(messages);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView lastMessage;
        public View promptView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.ivLogo);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            lastMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            promptView = itemView.findViewById(R.id.vMessagePrompt);
        }
    }
}
