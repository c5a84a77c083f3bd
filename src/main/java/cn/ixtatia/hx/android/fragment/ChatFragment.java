package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.widget.ChatMessageListNew;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.util.Util;

/**
 * ChatActivity's group chat: the messages of the group's chat room (its group_emid) and a line to
 * send text. The statics hold, for the open group, the viewer's right in it (0 member, 1 admin,
 * 2 owner), whether members may be removed (0 no) and the works liked in this chat.
 */
public class ChatFragment extends Fragment {
    public static int groupRight = 0;
    public static int removeRight = 0;
    public static List<String> likedTopicIds = new ArrayList<String>();

    private ChatMessageListNew messageList;
    private String conversationId;

    public static ChatFragment newInstance(Bundle bundle) {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GroupBean group = getArguments() == null ? null : (GroupBean) getArguments().getSerializable("group_info");
        conversationId = group == null ? "" : group.getGroup_emid();
        // The chat's user is the signed-in user (the chat stand-in shows each message from its own side).
        EMClient.getInstance().login(GlobalApplication.getLoginUserId(), "", null);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        messageList = new ChatMessageListNew(getActivity());
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(getActivity());
        send.setText("发送");
        send.setTextColor(0xFFFF8A00);
        int pad = Util.dip2px(12);
        send.setPadding(pad, pad, pad, pad);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text))
                    return;
                EMMessage message = EMMessage.createTxtSendMessage(text, conversationId);
                message.setChatType(EMMessage.ChatType.GroupChat);
                EMClient.getInstance().chatManager().sendMessage(message);
                input.setText("");
                messageList.addNewMessage(message);
            }
        });
        bar.addView(send);
        root.addView(bar);
        messageList.setConversation(conversationId, 2);
        return root;
    }

    /** Back leaves the chat. */
    public void handleBack() {
        getActivity().finish();
    }
}
