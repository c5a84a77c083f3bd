/*
 * Tests chat and the blacklist. ChatActivity must show polled letters newest first, ignore an
 * empty send, send text with an emoji, store each letter as a local row keyed by the other user's
 * id and show them again after the screen is rebuilt; loading older letters after a send must not
 * repeat one. ManageActivity's blacklist page must list blocked users and unblock the user on the
 * tapped row, also after rows have moved up. The session is cleared after each test.
 */
package cn.ixtatia.hx.android.ui.message;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.input.ChatInputBar;
import cn.ixtatia.hx.android.ui.widget.input.EmojiconMenu;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.emoji.NewEmojiconDatas;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;

import app.database.SessionManager;
import app.social.UserBlackListFragment;
import app.ui.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class MessagesTest {

    /**
     * Builds the user passed to the chat screen in its INFO_KEY extra, copying only id and
     * nickname.
     */
    private static BaseUserInfo user(UserInfoBean info) {
        BaseUserInfo u = new BaseUserInfo();
        u.setUserId(info.getUserId());
        u.setNickname(info.getNickname());
        return u;
    }

    /**
     * True when any loaded chat item's text equals text exactly.
     */
    private static boolean has(ChatActivity chat, String text) {
        for (cn.ixtatia.hx.data.bean.UserCommentBean c : chat.messageAdapter.items) if (text.equals(c.getSelfContent())) return true;
        return false;
    }

    @After
    public void signOut() {
        PreferenceRepository.INSTANCE.loginOut();
    }

    @Test
    public void chatSendsLettersReceivesTheOthersAndKeepsHistory() {
        UserInfoBean me = login("13800000021").getUserinfo();
        // Logging in as the second user last makes them the sender of the two letters to the
        // first.
        UserInfoBean other = login("13800000022").getUserinfo();
        UserRepository.INSTANCE.sendMessage(me.getUserId(), "在吗", "").blockingFirst();
        UserRepository.INSTANCE.sendMessage(me.getUserId(), "人呢", "").blockingFirst();
        login("13800000021");
        PreferenceRepository.INSTANCE.setMessageTime(1);
        Intent intent = new Intent().putExtra(ChatActivity.INFO_KEY, user(other));
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = c.get();
        // items is ordered newest first, so the later letter sits at index 0.
        waitFor(() -> chat.messageAdapter.getItemCount() == 2);
        assertEquals("人呢", chat.messageAdapter.items.get(0).getSelfContent());   // the newest, at the bottom
        assertEquals("在吗", chat.messageAdapter.items.get(1).getSelfContent());

        ChatInputBar bar = (ChatInputBar) chat.inputBar.inputBar;
        // The edit text is empty, so this send adds nothing and the count stays 2.
        bar.sendButton.performClick();
        assertEquals(2, chat.messageAdapter.getItemCount());

        ((EmojiconMenu) chat.inputBar.emojiconMenu).listener.onEmojiSelected(NewEmojiconDatas.getData()[1]);
        // Selecting the emoji puts its bracketed code in the edit text, and the appended text
        // follows it, giving the asserted content.
        bar.editText.append("好的");
        bar.sendButton.performClick();
        assertTrue(has(chat, "[哈哈]好的"));
        // Three rows under the other user's id: the two received letters plus the one sent.
        waitFor(() -> SessionManager.getSession().getMessageDbBeanDao().queryBuilder()
                .where(MessageDbBeanDao.Properties.typeId.eq(other.getUserId())).count() == 3);
        // Tearing the screen down fully means the next screen must load the history on its own.
        c.pause().stop().destroy();

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> again.messageAdapter.getItemCount() == 3);
        assertTrue(has(again, "[哈哈]好的") && has(again, "在吗"));
    }

    @Test
    public void olderPageAfterASendShowsNoLetterTwice() {
        UserInfoBean other = login("13800000025").getUserinfo();
        login("13800000026");
        // Twelve letters are written straight into the database, timed one second apart from
        // 10:00:01 to 10:00:12, so their order is fixed.
        for (int i = 1; i <= 12; i++) {
            cn.ixtatia.hx.data.bean.UserCommentBean letter = new cn.ixtatia.hx.data.bean.UserCommentBean();
            letter.setFromUser(other.getUserId());
            letter.setSelfContent("第" + i + "封");
            letter.setCreateTime(String.format("2020-01-01 10:00:%02d", i));
            cn.ixtatia.hx.data.bean.MessageDbBean row = new cn.ixtatia.hx.data.bean.MessageDbBean();
            row.setTypeId(other.getUserId());
            row.setTime(letter.getCreateTime());
            row.setMessage(com.alibaba.fastjson.JSON.toJSONString(letter));
            SessionManager.getSession().getMessageDbBeanDao().insert(row);
        }
        Intent intent = new Intent().putExtra(ChatActivity.INFO_KEY, user(other));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The first page holds 10 of the 12 letters, and loading must have ended before the send.
        waitFor(() -> chat.messageAdapter.getItemCount() == 10 && !chat.loading);
        ChatInputBar bar = (ChatInputBar) chat.inputBar.inputBar;
        bar.editText.append("新的一封");
        bar.sendButton.performClick();
        // 13 rows: the 12 inserted plus the one just sent.
        waitFor(() -> SessionManager.getSession().getMessageDbBeanDao().queryBuilder()
                .where(MessageDbBeanDao.Properties.typeId.eq(other.getUserId())).count() == 13);
        // The older page must add only letters 1 and 2, the ones not yet shown: 10 + 1 sent + 2 =
        // 13 items, with the oldest last at index 12.
        chat.loadHistory();
        waitFor(() -> !chat.loading);
        assertEquals(13, chat.messageAdapter.getItemCount());
        assertEquals("第1封", chat.messageAdapter.items.get(12).getSelfContent());
    }

    @Test
    public void blackListShowsBlockedUserAndRemovesThem() {
        UserInfoBean other = login("13800000023").getUserinfo();
        Long me = login("13800000024").getUserinfo().getUserId();
        // The logged-in second user blocks the first.
        UserRepository.INSTANCE.black(other.getUserId()).blockingFirst();
        ManageActivity m = Robolectric.buildActivity(ManageActivity.class).setup().get();
        // Page 1 of the manage pager is the blacklist.
        m.viewPager.setCurrentItem(1);
        UserBlackListFragment black = (UserBlackListFragment) m.fragments.get(1);
        waitFor(() -> black.adapter != null && black.adapter.users.size() == 1);
        black.recyclerView.measure(0, 0);
        black.recyclerView.layout(0, 0, 480, 800);
        // The tvBlack button asks through a ConfirmDialog, and its confirm button does the
        // unblock.
        black.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBlack).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        waitFor(() -> black.adapter.users.isEmpty());
        // The server's blacklist must be empty as well.
        assertTrue(UserRepository.INSTANCE.userBlackList(me, 1).blockingFirst().getData().isEmpty());
        black.appendUsers(null);   // what loadData's subscriber passes for a successful answer without a list
        // A null list ends paging and leaves the adapter empty.
        assertFalse(black.hasMore);
        assertTrue(black.adapter.users.isEmpty());
    }

    @Test
    public void unblockingTheRowThatMovedUpUnblocksThatUser() {
        // Each of three users logs in so their id is known, then the blocking user logs back in
        // and blocks them, giving a blacklist of three.
        for (String mobile : new String[]{"13800000027", "13800000028", "13800000029"}) {
            Long id = login(mobile).getUserinfo().getUserId();
            login("13800000030");
            UserRepository.INSTANCE.black(id).blockingFirst();
        }
        ManageActivity m = Robolectric.buildActivity(ManageActivity.class).setup().get();
        m.viewPager.setCurrentItem(1);
        UserBlackListFragment black = (UserBlackListFragment) m.fragments.get(1);
        waitFor(() -> black.adapter != null && black.adapter.users.size() == 3);
        // Reads the ids at rows 1 and 2 before any unblock.
        Long second = black.adapter.users.get(1).getUserId(), third = black.adapter.users.get(2).getUserId();
        for (int left = 2; left >= 1; left--) {   // the first row twice: the user shown there each time
            black.recyclerView.measure(0, 0);
            black.recyclerView.layout(0, 0, 480, 800);
            black.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBlack).performClick();
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
            // Copies left into an effectively final local so the lambda can read it.
            int size = left;
            waitFor(() -> black.adapter.users.size() == size);
        }
        // Unblocking row 0 twice removes the first user shown and then the one that moved up, so
        // only the user first seen at row 2 remains.
        assertEquals(third, black.adapter.users.get(0).getUserId());
    }
}
