/*
 * Shows a group's member list in sections under pinned headers, with a search box and
 * role-dependent mute, admin, remove and owner-transfer actions. The full list arrives in the
 * launching Intent and is kept in members, while shownMembers holds the current search result;
 * buildItems flattens shownMembers into items, which the adapter reads by position. Each action
 * posts a form request through HttpFactory. On a reply, the callback edits the member bean,
 * resyncs the lists with updateMember, may post a chat notice, and calls refreshList so the
 * handler rebuilds items and redraws. The caller's own right, found in loadData, decides which
 * controls each member row offers.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.PinnedSectionListView;
import cn.ixtatia.hx.android.widget.dialog.MemberActionDialog;
import cn.ixtatia.hx.android.widget.dialog.MuteDialog;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupMemberBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupUserListActivity extends BaseActivity {

    /**
     * Full member list taken from the "group_users" extra. Search results are always computed from
     * it, and removeUser deletes from it. It stays null when the extra is missing.
     */
    private List<GroupMemberBean> members = null;

    /**
     * Members currently listed. It holds the same bean objects as members, so a bean edited
     * through one list shows the change in the other; buildItems reads only this list.
     */
    private List<GroupMemberBean> shownMembers = new ArrayList<GroupMemberBean>();

    /**
     * Taken from the "group_info" extra. Its id goes into every request, and its type decides
     * which controls and badges appear and whether notices are sent.
     */
    private GroupBean group;

    private PinnedSectionListView listView;

    private GroupUserListAdapter adapter;

    /**
     * Caller's right in this group, on the same scale as a member's user_right (0 plain member, 1
     * admin, 2 owner). loadData sets it; it stays 0 when the login id is not among the members.
     */
    private int myRole = 0;

    private String myUserId = "";

    private ImageLoader imageLoader;

    /**
     * One row of the flattened list: a header carrying only a title, or a member entry carrying
     * only the bean.
     */
    class GroupListItem {
        public int itemType;

        public GroupMemberBean member;

        public String title;
    }

    /**
     * itemType values, also returned as view types, so they must stay below getViewTypeCount()
     * (2).
     */
    public static int TYPE_HEADER = 0;
    public static int TYPE_ITEM = 1;

    /**
     * Flattened rows the adapter indexes by position. Header rows occupy positions too, so
     * position 0 is a header whenever any section exists.
     */
    private List<GroupListItem> items = new ArrayList<GroupListItem>();

    /**
     * Scratch buckets used only inside buildItems; they are emptied at its start and end.
     */
    private List<GroupMemberBean> owners = new ArrayList<GroupMemberBean>();

    private List<GroupMemberBean> admins = new ArrayList<GroupMemberBean>();

    private List<GroupMemberBean> normalMembers = new ArrayList<GroupMemberBean>();

    private List<GroupMemberBean> mutedMembers = new ArrayList<GroupMemberBean>();

    // Splits the shown members into sections (owner, admins, muted, members), each behind a header item.
    private void buildItems() {
        // Clearing first makes each rebuild replace the rows rather than append to them.
        items.clear();
        owners.clear();
        admins.clear();
        normalMembers.clear();
        mutedMembers.clear();
        for (int i = 0; i < shownMembers.size(); i++) {
            GroupMemberBean member = shownMembers.get(i);
            // The lock check comes before the right check, so a muted admin is listed under the
            // muted section, not the admins, e.g. user_lock 1 with user_right 1 lands in
            // mutedMembers.
            if (member.getUser_lock() == 1) {
                mutedMembers.add(member);
            } else {
                // Any right other than 0 or 1 counts as owner.
                if (member.getUser_right() == 0) {
                    normalMembers.add(member);
                } else if (member.getUser_right() == 1) {
                    admins.add(member);
                } else {
                    owners.add(member);
                }
            }
        }

        // Only owners.get(0) gets a row, so additional beans with an owner right are not listed.
        if (owners.size() > 0) {
            GroupListItem titleItem = new GroupListItem();
            titleItem.itemType = TYPE_HEADER;
            titleItem.title = "群主";
            items.add(titleItem);

            GroupListItem item = new GroupListItem();
            item.itemType = TYPE_ITEM;
            item.member = owners.get(0);
            items.add(item);
        }

        if (admins.size() > 0) {
            GroupListItem titleItem = new GroupListItem();
            titleItem.itemType = TYPE_HEADER;
            // Admin, muted and member headers embed the section size, e.g. three admins put 3
            // between the label and its suffix.
            titleItem.title = "群管理" + admins.size() + "人";
            items.add(titleItem);

            for (int i = 0; i < admins.size(); i++) {
                GroupListItem item = new GroupListItem();
                item.itemType = TYPE_ITEM;
                item.member = admins.get(i);
                items.add(item);
            }
        }

        if (mutedMembers.size() > 0) {
            GroupListItem titleItem = new GroupListItem();
            titleItem.itemType = TYPE_HEADER;
            titleItem.title = "被禁言" + mutedMembers.size() + "人";
            items.add(titleItem);

            for (int i = 0; i < mutedMembers.size(); i++) {
                GroupListItem item = new GroupListItem();
                item.itemType = TYPE_ITEM;
                item.member = mutedMembers.get(i);
                items.add(item);
            }
        }

        // An empty bucket adds no header, so an empty shownMembers leaves items empty and the list
        // blank.
        if (normalMembers.size() > 0) {
            GroupListItem titleItem = new GroupListItem();
            titleItem.itemType = TYPE_HEADER;
            titleItem.title = "成员" + normalMembers.size() + "人";
            items.add(titleItem);

            for (int i = 0; i < normalMembers.size(); i++) {
                GroupListItem item = new GroupListItem();
                item.itemType = TYPE_ITEM;
                item.member = normalMembers.get(i);
                items.add(item);
            }
        }
        // items keeps its own references to the beans, so the buckets can be emptied without
        // losing rows.
        owners.clear();
        admins.clear();
        normalMembers.clear();
        mutedMembers.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_user_list);
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("group_users")) {
            // Unchecked cast: the extra must hold a List of GroupMemberBean objects.
            members = (List<GroupMemberBean>) getIntent().getExtras().get(
                    "group_users");
            group = (GroupBean) getIntent().getExtras().get("group_info");
            // shownMembers starts as a second list over the same beans, so the first build shows
            // everyone.
            shownMembers.addAll(members);
        }
        if (shownMembers == null) {
            finish();
        }
        // Loader used by getView for avatars.
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        // setupActionBar ends by calling loadData, which iterates members, so this must run after
        // members is filled.
        setupActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back button handler is installed on every resume.
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (shownMembers != null) {
            // The count comes from members, so it shows the group size, not the number of search
            // matches.
            setTitleText("群成员列表(" + members.size() + ")");
        }
    }

    private View searchButton;

    private EditText searchView;

    /**
     * Binds the list, the search controls and the adapter, then starts the first load.
     */
    private void setupActionBar() {
        listView = (PinnedSectionListView) findViewById(R.id.list);
        searchView = (EditText) findViewById(R.id.search_view);
        searchButton = findViewById(R.id.search);
        adapter = new GroupUserListAdapter();
        listView.setAdapter(adapter);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged with an empty string, which restores
                // the whole list.
                searchView.setText("");
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                    int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                    int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Debug.Log("text" + editable);
                // Empty text restores every member synchronously and rebuilds through refreshList;
                // other text is matched on a background thread.
                if (StringUtils.isEmpty(editable.toString())) {
                    shownMembers.clear();
                    shownMembers.addAll(members);
                    refreshList();
                } else {
                    filterMembers(editable.toString());
                }
            }
        });
        loadData();
    }

    private void refreshList() {
        // Message 2 has the handler rebuild the items and call notifyDataSetChanged on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    private void filterMembers(final String searchString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Matching is a case-insensitive substring test after trimming, e.g. "ab" matches
                // a user name "Abc" or an hxid containing "AB".
                String target = searchString.toString().trim().toLowerCase();
                List<GroupMemberBean> result = new ArrayList<GroupMemberBean>();
                // Each search scans the full members list, so narrowing or widening the text works
                // the same way.
                for (int i = 0; i < members.size(); i++) {
                    GroupMemberBean member = members.get(i);
                    if (!StringUtils.isEmpty(member.getUser_name())) {
                        if (member.getUser_name().toLowerCase().contains(target)) {
                            result.add(member);
                            // continue skips the hxid test once the name matched, so a member
                            // matching both fields is added once.
                            continue;
                        }
                    }

                    if (!StringUtils.isEmpty(member.getHxid())) {
                        if (member.getHxid().toLowerCase().contains(target)) {
                            result.add(member);
                            continue;
                        }
                    }
                }
                // The handler is built while the activity is constructed, so this runnable runs on
                // the main thread, where the list and the adapter may be changed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shownMembers.clear();
                        shownMembers.addAll(result);
                        buildItems();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Message 1 comes from loadData after the first build; message 2 comes from
            // refreshList.
            case 1:
                shownMembers.addAll(members);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                buildItems();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    };

    /**
     * Finds the caller's role and builds the first rows off the main thread, then tells the
     * handler to redraw.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                myUserId = GlobalApplication.getLoginUserId();
                for (int i = 0; i < members.size(); i++) {
                    GroupMemberBean member = members.get(i);
                    // The first member whose id equals the login id sets myRole; the loop stops
                    // there.
                    if (myUserId.equals(member.getUser_id())) {
                        myRole = member.getUser_right();
                        break;
                    }
                }
                buildItems();
                // Sent only after buildItems, so the adapter sees rows when it is notified.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void updateMember(GroupMemberBean member, boolean delete) {
        // Resets the view to the full list before the lookup, so any active search result is
        // dropped from shownMembers.
        shownMembers.clear();
        shownMembers.addAll(members);
        for (int i = 0; i < shownMembers.size(); i++) {
            // Members are matched by user id, not by object, so a bean with the same id can
            // replace the listed one.
            if (shownMembers.get(i).getUser_id().equals(member.getUser_id())) {
                if (delete) {
                    // The bean removed from shownMembers is then removed from members, and the
                    // title count drops by one.
                    members.remove(shownMembers.remove(i));
                    setTitleText("群成员列表(" + members.size() + ")");
                } else {
                    shownMembers.remove(i);
                    // Without delete, the bean at index i is swapped for the given one in place,
                    // keeping its order.
                    shownMembers.add(i, member);
                }
            }
        }
    }

    private void muteUser(final int action, final int position) {
        // position is the adapter row captured when the row was bound; the callback reads
        // adapter.getItemAt(position) again when the reply arrives.
        String name = adapter.getItemAt(position).member.getUser_name();
        // Notice text by action: 0 means unmuted, 99 means permanently muted, any other value
        // indexes MuteDialog.durations from 1, e.g. action 2 reads durations[1].
        final String notice = (action == 0) ? name + "被取消禁言" : (action == 99) ? name
                + "被永久禁言" : name + "被" + MuteDialog.durations[action - 1];
        // The chat notice goes out only once the server has answered the request.
        // Here userid is the acting user and v2 the member being muted.
        ArrayList data = new ArrayList();
        // acname selects the server operation; the same name is passed again as the last
        // constructor argument.
        data.add(new BasicNameValuePair("acname", "yxs6_lockuser_group"));
        data.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        data.add(new BasicNameValuePair("groupid", "" + group.getGroup_id()));
        // The action code is sent unchanged in v1, so 0, 99 and the duration codes share one
        // endpoint.
        data.add(new BasicNameValuePair("v1", "" + action));
        data.add(new BasicNameValuePair("v2", adapter.getItemAt(position).member
                .getUser_id()));
        HttpSender httpSender = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, data, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String message, String... url) {
                        // Any non-zero action, timed or permanent, sets user_lock to 1, so the
                        // member moves to the muted section on rebuild.
                        if (action == 0) {
                            adapter.getItemAt(position).member.setUser_lock(0);
                            updateMember(adapter.getItemAt(position).member,
                                    false);
                        } else {
                            adapter.getItemAt(position).member.setUser_lock(1);
                            updateMember(adapter.getItemAt(position).member,
                                    false);
                        }
                        // The notice is sent only after the server replies, and refreshList then
                        // regroups the sections.
                        sendSystemMessage(notice);
                        refreshList();
                    }

                    @Override
                    public void onFail(String message, String... url) {
                        // On failure only a tip is shown; no bean or list is changed.
                        Util.showTip("操作失败请重试！", false);
                    }
                }, this, new String[] { "yxs6_lockuser_group" });
        HttpFactory.getInstance().execRequestShowProgress(httpSender);
    }

    private void setAdmin(final boolean admin, final int position) {
        String name = adapter.getItemAt(position).member.getUser_name();
        // Notice text is fixed before the request, from the name at that row.
        final String notice = name + (admin ? "被设为管理" : "被取消管理权限");
        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("acname", "yxs6_set_suser_group"));
        // Here userid is the target member, not the acting user as in muteUser.
        data.add(new BasicNameValuePair("userid", adapter.getItemAt(position).member
                .getUser_id()));
        data.add(new BasicNameValuePair("groupid", "" + group.getGroup_id()));
        // v1 is "1" to grant admin and "2" to revoke it.
        data.add(new BasicNameValuePair("v1", (admin ? "1" : "2")));
        HttpSender httpSender = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, data, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String message, String... url) {
                        // The local right is set to 1 or 0 so the next buildItems moves the row
                        // between the admin and member sections.
                        if (admin) {
                            adapter.getItemAt(position).member.setUser_right(1);
                        } else {
                            adapter.getItemAt(position).member.setUser_right(0);
                        }
                        updateMember(adapter.getItemAt(position).member, false);
                        sendSystemMessage(notice);
                        refreshList();
                    }

                    @Override
                    public void onFail(String message, String... url) {
                        Util.showTip("操作失败请重试！", false);
                    }
                }, this, new String[] { "yxs6_set_suser_group" });
        HttpFactory.getInstance().execRequestShowProgress(httpSender);
    }

    private void removeUser(final int position) {
        // Notice text is taken before the request, while the row still holds this member.
        final String notice = adapter.getItemAt(position).member.getUser_name() + "被移出本群";

        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("acname", "yxs6_deluser_group"));
        data.add(new BasicNameValuePair("userid", adapter.getItemAt(position).member
                .getUser_id()));
        data.add(new BasicNameValuePair("groupid", "" + group.getGroup_id()));
        HttpSender httpSender = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, data, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String message, String... url) {
                        // The notice goes out before updateMember removes the member from both
                        // lists.
                        sendSystemMessage(notice);
                        // With delete true, the bean leaves members and shownMembers, and the
                        // title count is refreshed.
                        updateMember(adapter.getItemAt(position).member, true);
                        refreshList();
                    }

                    @Override
                    public void onFail(String message, String... url) {
                        Util.showTip("操作失败请重试！", false);
                    }
                }, this, new String[] { "yxs6_deluser_group" });
        HttpFactory.getInstance().execRequestShowProgress(httpSender);
    }

    private void transferOwner(final int position) {
        ArrayList data = new ArrayList();
        // Here userid is the member who becomes owner.
        data.add(new BasicNameValuePair("acname", "yxs6_group_tootheruser"));
        data.add(new BasicNameValuePair("userid", adapter.getItemAt(position).member
                .getUser_id()));
        data.add(new BasicNameValuePair("groupid", "" + group.getGroup_id()));
        HttpSender httpSender = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, data, null, false, true,
                new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String message, String... url) {
                        // The current owner is the entry right after the owner section header.
                        GroupListItem ownerItem = adapter.getItemAt(1);
                        // The old owner is demoted only if the row at position 1 really has right
                        // 2, which holds when the owner section is present.
                        if (ownerItem != null && ownerItem.member != null
                                && ownerItem.member.getUser_right() == 2) {
                            ownerItem.member.setUser_right(0);
                        }
                        // The chosen member gets right 2, so the next rebuild puts them in the
                        // owner section.
                        adapter.getItemAt(position).member.setUser_right(2);
                        // If the caller held right 2, the caller is the owner giving up the group,
                        // so myRole drops to 0 and rebound rows show member-level controls.
                        if (myRole == 2) {
                            myRole = 0;
                        }
                        if (ownerItem != null && ownerItem.member != null) {
                            updateMember(ownerItem.member, false);
                        }
                        updateMember(adapter.getItemAt(position).member, false);
                        // No chat notice is sent for a transfer.
                        refreshList();
                    }

                    @Override
                    public void onFail(String message, String... url) {
                        Util.showTip("操作失败请重试！", false);
                    }
                }, this, new String[] { "yxs6_group_tootheruser" });
        HttpFactory.getInstance().execRequestShowProgress(httpSender);
    }

    private void sendSystemMessage(String value) {
        // Only group types 0 and 2 get a chat notice; for other types this method does nothing.
        if (group.getGroup_type() == 0 || group.getGroup_type() == 2) {
            // A text message addressed to the group's getGroup_emid() value, with the notice as
            // its body.
            EMMessage message = EMMessage
                    .createTxtSendMessage(value, group.getGroup_emid());
            // Extra attributes mark the message with msgType "3" and carry the notice text plus
            // the sender's name, image and id.
            message.setAttribute("msgType", "3");
            message.setAttribute("msgSysText", value);
            message.setAttribute("userName", GlobalApplication.getLoginBean()
                    .getUsername());
            message.setAttribute("userImg", GlobalApplication.getLoginBean()
                    .getUserImageUrl());
            message.setAttribute("userId", GlobalApplication.getLoginBean()
                    .getUserid());
            // Type 0 is sent as a chat-room message and type 2 as a group-chat message.
            if (group.getGroup_type() == 0) {
                message.setChatType(EMMessage.ChatType.ChatRoom);
            } else if (group.getGroup_type() == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }

    /**
     * Adapter over items that also reports header rows to PinnedSectionListView.
     */
    public class GroupUserListAdapter extends BaseAdapter implements
            PinnedSectionListView.PinnedSectionListAdapter {

        @Override
        public int getViewTypeCount() {
            // Two view types: header rows and member rows.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the end report type 0, the header type.
            return getItemAt(position) == null ? 0 : getItemAt(position).itemType;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public GroupListItem getItemAt(int position) {
            // Returns null for positions at or past the end instead of throwing.
            return (position < items.size()) ? items.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for all positions.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Headers and members share the item_group_user layout and differ only in which
            // sub-layout is visible, so any recycled view with a holder can be reused.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GroupUserListActivity.this)
                        .inflate(R.layout.item_group_user, null);
                holder.headImage = (ImageView) convertView
                        .findViewById(R.id.head);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.name);
                holder.titleImage = (ImageView) convertView
                        .findViewById(R.id.title_image);
                holder.removeView = (TextView) convertView
                        .findViewById(R.id.remove);
                holder.muteView = (TextView) convertView
                        .findViewById(R.id.jinyan);
                holder.subjectCountView = (TextView) convertView
                        .findViewById(R.id.subject_cout);
                holder.userLayout = convertView.findViewById(R.id.user_layout);
                holder.titleLayout = convertView
                        .findViewById(R.id.title_layout);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GroupListItem item = getItemAt(position);
            // A header shows only its title layout; the member layout is hidden with GONE so it
            // takes no space.
            if (item.itemType == TYPE_HEADER) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.userLayout.setVisibility(View.GONE);
                holder.titleView.setText(item.title);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
                holder.userLayout.setVisibility(View.VISIBLE);
                final GroupMemberBean member = item.member;
                holder.nameView.setText(member.getUser_name());
                imageLoader.displayImage(
                        member.getUser_imgurl(),
                        holder.headImage,
                        GlobalApplication.getInstance().logoOptions);
                // Group types 6 and 1 show the member's post count; other types hide the count
                // view.
                if (group.getGroup_type() == 6 || group.getGroup_type() == 1) {
                    holder.subjectCountView.setText("发帖："
                            + member.getSubjectnum());
                } else {
                    holder.subjectCountView.setVisibility(View.GONE);
                }
                holder.removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                // Controls depend on the caller's role, the group type and the member's right.
                // INVISIBLE keeps the control's space in the row, while GONE removes it.
                switch (myRole) {
                // A plain member gets no active controls.
                case 0:
                    if (group.getGroup_type() == 6 || group.getGroup_type() == 1) {
                        holder.muteView.setVisibility(View.GONE);
                        holder.removeView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.muteView.setVisibility(View.INVISIBLE);
                        holder.removeView.setVisibility(View.INVISIBLE);
                    }
                    break;
                // An admin in types 6, 1 or 0 gets no mute control and can use the remove control
                // on plain members and admins (right 1 or below), but not on the owner.
                case 1:
                    if (group.getGroup_type() == 6 || group.getGroup_type() == 1
                            || group.getGroup_type() == 0) {
                        holder.muteView.setVisibility(View.GONE);
                        if (member.getUser_right() <= 1) {
                            holder.removeView.setVisibility(View.VISIBLE);
                        } else {
                            holder.removeView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // In other group types an admin can mute and remove plain members. For
                        // another admin only the mute control is shown, and for the owner neither.
                        if (member.getUser_right() < 1) {
                            holder.muteView.setVisibility(View.VISIBLE);
                            holder.removeView.setVisibility(View.VISIBLE);
                            // The mute label switches between the qxjinyan and jinyan strings by
                            // the member's lock flag.
                            if (member.getUser_lock() == 1) {
                                holder.muteView
                                        .setText(getResources().getString(
                                                R.string.qxjinyan));
                            } else {
                                holder.muteView
                                        .setText(getResources().getString(
                                                R.string.jinyan));
                            }
                        } else if (member.getUser_right() == 1) {
                            if (member.getUser_lock() == 1) {
                                holder.muteView
                                        .setText(getResources().getString(
                                                R.string.qxjinyan));
                            } else {
                                holder.muteView
                                        .setText(getResources().getString(
                                                R.string.jinyan));
                            }
                            holder.muteView.setVisibility(View.VISIBLE);
                            holder.removeView.setVisibility(View.INVISIBLE);
                        } else {
                            holder.muteView.setVisibility(View.INVISIBLE);
                            holder.removeView.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                // The owner can act on every member whose right is below 2, including admins; in
                // types 6 and 1 only the remove control is offered.
                case 2:

                    if (group.getGroup_type() == 6 || group.getGroup_type() == 1) {
                        holder.muteView.setVisibility(View.GONE);
                        if (member.getUser_right() < 2) {
                            holder.removeView.setVisibility(View.VISIBLE);
                        } else {
                            holder.removeView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (member.getUser_right() < 2) {
                            holder.muteView.setVisibility(View.VISIBLE);
                            if (member.getUser_lock() == 1) {
                                holder.muteView
                                        .setText(getResources().getString(
                                                R.string.qxjinyan));
                            } else {
                                holder.muteView
                                        .setText(getResources().getString(
                                                R.string.jinyan));
                            }
                            holder.removeView.setVisibility(View.VISIBLE);
                        } else {
                            holder.muteView.setVisibility(View.INVISIBLE);
                            holder.removeView.setVisibility(View.INVISIBLE);
                        }
                    }

                    break;
                }

                // Badge by the member's right: 1 and 2 each show an image chosen by group type,
                // and other rights hide it.
                switch (member.getUser_right()) {
                case 1:
                    holder.titleImage.setVisibility(View.VISIBLE);
                    if (group.getGroup_type() == 6 || group.getGroup_type() == 1) {

                        holder.titleImage.setImageDrawable(getResources()
                                .getDrawable(R.drawable.guanli_pd_gly));
                    } else {
                        holder.titleImage.setImageDrawable(getResources()
                                .getDrawable(R.drawable.guanli_qun_gly));
                    }

                    break;
                case 2:
                    holder.titleImage.setVisibility(View.VISIBLE);
                    if (group.getGroup_type() == 6 || group.getGroup_type() == 1) {
                        holder.titleImage.setImageDrawable(getResources()
                                .getDrawable(R.drawable.guanli_pd_pdz));
                    } else {
                        holder.titleImage.setImageDrawable(getResources()
                                .getDrawable(R.drawable.guanli_qun_qunz));
                    }
                    break;
                default:
                    holder.titleImage.setVisibility(View.GONE);
                    break;
                }

                // Tapping mute on a muted member unmutes at once with action 0. Otherwise
                // MuteDialog supplies a duration code that becomes the action.
                holder.muteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (member.getUser_lock() == 1) {
                            muteUser(0, position);
                        } else {
                            final MuteDialog dialog = new MuteDialog(
                                    GroupUserListActivity.this);
                            dialog.setOnMuteListener(new MuteDialog.MuteDialogListener() {
                                @Override
                                public void jinYan(int duration) {
                                    muteUser(duration, position);
                                }
                            });
                            dialog.show();
                        }
                    }
                });

                // The remove control opens MemberActionDialog with the group, the caller's role
                // and this member. Its callbacks route to the actions, and onMute maps true to the
                // permanent code 99 and false to unmute (0).
                holder.removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final MemberActionDialog actionDialog = new MemberActionDialog(
                                GroupUserListActivity.this, group, myRole,
                                member);
                        actionDialog
                                .setOnActionListener(new MemberActionDialog.MemberActionListener() {
                                    @Override
                                    public void onMute(final boolean nolimit) {
                                        if (nolimit) {
                                            muteUser(99, position);
                                        } else {
                                            muteUser(0, position);
                                        }

                                    }

                                    @Override
                                    public void onSetAdmin(final boolean admin) {
                                        setAdmin(admin, position);
                                    }

                                    @Override
                                    public void onRemove() {
                                        removeUser(position);
                                    }

                                    @Override
                                    public void onTransferOwner() {
                                        transferOwner(position);
                                    }
                                });
                        actionDialog.show();
                    }
                });
                // The member's user id is stored on the avatar view and read back in the click,
                // which opens HomePageActivity with it as "userId".
                holder.headImage.setTag(member.getUser_id());
                holder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(GroupUserListActivity.this,
                                HomePageActivity.class);
                        intent.putExtra("userId", (String) view.getTag());
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's sub-views; it is stored as the row's tag, and getView uses that tag to
         * decide whether a view can be reused.
         */
        class ViewHolder {
            ImageView headImage;

            TextView nameView;

            ImageView titleImage;

            TextView removeView;

            TextView muteView;

            TextView subjectCountView;

            View userLayout;

            View titleLayout;

            TextView titleView;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            return position == TYPE_HEADER;
        }
    }
}
