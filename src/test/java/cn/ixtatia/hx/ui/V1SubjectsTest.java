/*
 * Robolectric tests of V1's 画题 screens against the test server. signIn saves a seed user,
 * fromSubjectsTab opens the 画题 tab of a fresh home screen and taps the row with a given title, and
 * openSubject builds SubjectDetailsUi and waits for its isLoaded flag. The tests check that a like
 * and a follow show again after fresh loads and that a like can be taken back. A work from the
 * editor is published into a subject by the bound service, and a 克隆 that fails closes its dialog
 * with a toast. A new subject is also found by search and takes comments.
 */
package cn.ixtatia.hx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestSubjectComment;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.wxapi.MainGroupUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V1's 画题: the subjects tab, a subject's topics, its like and follow, adding one, searching, its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V1SubjectsTest {

    /** V1's saved user: a seed user of the server's store. */
    static RequestUser signIn(long id) {
        // The server is started before the user is saved. Only the id and a key built from it are
        // set; for example, 10001 gets key10001.
        UserTestSupport.server();
        RequestUser user = new RequestUser();
        user.setUserid(id);
        user.setUserKey("key" + id);
        // The user is written straight to UserManager, with no sign-in request.
        UserManager.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    static ListView list(View root, int id) {
        // The pull-to-refresh view wraps a ListView; this returns that inner list, whose adapter
        // holds the rows.
        return ((hb.pullrefsesh.view.PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    static SubjectDetailsUi openSubject(Intent intent) {
        SubjectDetailsUi ui = Robolectric.buildActivity(SubjectDetailsUi.class, intent).setup().get();
        // Waiting for isLoaded lets callers read topicList only after the page's load has come in.
        UserTestSupport.waitFor(() -> ui.isLoaded);
        return ui;
    }

    /** The 画题 tab of a new home screen: its subject of that title, once the list is in. */
    static RequestSubject fromSubjectsTab(String title) {
        MainGroupUi home = Robolectric.buildActivity(MainGroupUi.class).setup().get();
        home.findViewById(R.id.nav02Img).performClick();
        RequestSubject[] found = new RequestSubject[1];
        UserTestSupport.waitFor(() -> {
            androidx.fragment.app.Fragment tab = home.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.nav02Img);
            ListView subjects = tab == null || tab.getView() == null ? null : list(tab.getView(), R.id.v1List);
            // Each poll scans every row. Rows that are not a RequestSubject are skipped.
            for (int i = 0; subjects != null && i < subjects.getCount(); i++) {
                if (subjects.getItemAtPosition(i) instanceof RequestSubject && title.equals(((RequestSubject) subjects.getItemAtPosition(i)).getSubject_title())) {
                    found[0] = (RequestSubject) subjects.getItemAtPosition(i);
                    // The matching row is clicked with a null view and i as both position and id.
                    // If several rows match, each is clicked and found keeps the last one.
                    subjects.performItemClick(null, i, i);
                }
            }
            return found[0] != null;
        });
        // The tap must have started SubjectDetailsUi. The subject returned is the row's object
        // from this load, so its counts show the server's state at that moment.
        assertEquals(SubjectDetailsUi.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        return found[0];
    }

    @Test
    public void subjectsTabOpensASubjectWhoseLikeAndFollowStay() {
        signIn(10001);
        RequestSubject bear = fromSubjectsTab("画一只熊");
        // likes is the count before this user's like; user 10001 has not liked the subject yet.
        int likes = bear.getSubject_zan_count();
        assertEquals(0, bear.getSubject_is_zan());
        SubjectDetailsUi ui = openSubject(new Intent().putExtra("subject_info", bear));
        // The subject's last topic in the list is expected to be 我的熊.
        assertEquals("我的熊", ui.topicList.get(ui.topicList.size() - 1).getTopic_title());
        ui.findViewById(R.id.visitBtn).performClick(); // 参与: the seed subject's model (1) picks the editor's mode
        assertEquals(3, shadowOf(ui).getNextStartedActivity().getIntExtra("zenmenia_type", 0));
        ((View) ui.zanImageView.getParent()).performClick();
        ((View) ui.findViewById(R.id.sub_gzIcon).getParent()).performClick();
        openSubject(new Intent().putExtra("subject_info", bear)); // its load follows the two actions

        // A fresh tab load reads the subject again from the server: is_zan 1, the count one
        // higher, and is_click 1 show that the like and the follow were kept.
        bear = fromSubjectsTab("画一只熊");
        assertEquals(1, bear.getSubject_is_zan());
        assertEquals(likes + 1, bear.getSubject_zan_count());
        assertEquals(1, bear.getSubject_is_click());
        SubjectDetailsUi again = openSubject(new Intent().putExtra("subject_info", bear));
        // For example, if likes was 3, the page must show 4.
        assertEquals(String.valueOf(likes + 1), again.zanNumView.getText().toString());
        assertEquals("已关注", ((android.widget.TextView) again.findViewById(R.id.sub_gzNum)).getText().toString());
        ((View) again.zanImageView.getParent()).performClick();
        // As with the earlier reload, opening the page again lets the unlike finish before the tab
        // is read; the count must be back at likes.
        openSubject(new Intent().putExtra("subject_info", bear));
        assertEquals(likes, fromSubjectsTab("画一只熊").getSubject_zan_count());
    }

    /** 参与 a subject of model 1 (zenmenia_type 3, request 64): the bound service publishes the work in the subject, whose list shows it; its 克隆 failing tells the user. */
    @Test
    public void aWorkJoinsTheSubjectThroughThePublishService() throws Exception {
        signIn(10003);
        V1TopicsTest.downloadedPackage();
        // The subject is added straight through the server API with model id 1, so 参与 opens the
        // editor in the mode that is asserted below.
        assertEquals("100000", V1TopicsTest.ask("addsubject", "userid", "10003", "title", "画一朵花", "modelid", "1"));
        SubjectDetailsUi ui = openSubject(new Intent().putExtra("subject_info", fromSubjectsTab("画一朵花")));
        ui.findViewById(R.id.visitBtn).performClick();
        // getNextStartedActivityForResult also gives the request code the editor was started with.
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(64, edit.requestCode);
        assertEquals(3, edit.intent.getIntExtra("zenmenia_type", 0));
        // edit drives the editor and the publish page and returns the editor, finished, with its
        // result.
        ZenmeNiaUi editor = V1TopicsTest.edit(ui, edit.intent, "花开了");
        System.setProperty("robolectric.bindRealServices", "true"); // the host binds the declared service
        try {
            // The editor's result is handed to the subject page by hand. The wait stays inside the
            // try so the property remains set until the published topic reaches the list.
            shadowOf(ui).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            UserTestSupport.waitFor(() -> ui.topicList.size() == 1 && "花开了".equals(ui.topicList.get(0).getTopic_title()));
        } finally {
            // The property is cleared even on failure, so it does not carry over into later tests
            // in the same JVM.
            System.clearProperty("robolectric.bindRealServices");
        }
        // The new topic carries the title of the subject it was published into.
        assertEquals("画一朵花", ui.topicList.get(0).getSubject_title());

        // its 克隆 while the layer can't be written (the clone folder gone): the dialog closes and the user is told
        java.io.File clones = new java.io.File(cn.ixtatia.hx.util.AppConfig.cloneDir);
        // The files go first because File.delete only removes an empty directory.
        for (java.io.File f : clones.listFiles()) f.delete();
        clones.delete();
        try {
            // getView builds a fresh row view for position 0, and its 克隆 button is clicked
            // directly.
            ui.adapter.getView(0, null, ui.listView).findViewById(R.id.klBtn).performClick();
            UserTestSupport.waitFor(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The folder is made again even on failure, so later clones have somewhere to write.
            clones.mkdirs();
        }
    }

    @Test
    public void aNewSubjectIsFoundAndTakesComments() {
        signIn(10003);
        Context app = RuntimeEnvironment.getApplication();
        // The play type is the str_subject_sbd string, and the found subject's model name is later
        // expected to be 神补刀.
        PlayTypeUi play = Robolectric.buildActivity(PlayTypeUi.class,
                new Intent().putExtra("play_type", app.getString(R.string.str_subject_sbd))).setup().get();
        // An empty title is refused with a toast before any request is made.
        play.findViewById(R.id.finishBtn).performClick();
        assertEquals("请填写主题…", ShadowToast.getTextOfLatestToast());
        ((EditText) play.findViewById(R.id.titleEdt)).setText("画一只猫咪");
        play.findViewById(R.id.finishBtn).performClick();
        // The screen finishes after the publish, and only then is the success toast read.
        UserTestSupport.waitFor(play::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        SearchSubjectUi search = Robolectric.buildActivity(SearchSubjectUi.class).setup().get();
        search.searchEdit.setText("猫咪");
        // The search runs through onKey with an Enter key-down, as a key press would trigger it.
        search.onKey(search.searchEdit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        UserTestSupport.waitFor(() -> search.subjects.size() == 1);
        RequestSubject cat = search.subjects.get(0);
        assertEquals("画一只猫咪", cat.getSubject_title());
        assertEquals("神补刀", cat.getSubject_model_name());
        assertEquals("1个画题", search.topicNumText.getText().toString());
        search.searchEdit.setText("没有这个");
        search.onKey(search.searchEdit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A search that finds nothing must clear subjects and show emptyView.
        UserTestSupport.waitFor(() -> search.subjects.isEmpty());
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());

        CommentUi comments = Robolectric.buildActivity(CommentUi.class, new Intent().putExtra("subject_id", cat.getSubject_id())).setup().get();
        // The comment bar is reached through EmojiView's static instance; child 0 is the text
        // field and child 1 the send button.
        ViewGroup bar = (ViewGroup) cn.ixtatia.hx.ui.view.EmojiView.instance;
        bar.getChildAt(1).performClick(); // nothing typed: nothing is sent
        ((EditText) bar.getChildAt(0)).setText("先占个沙发");
        bar.getChildAt(1).performClick();
        // comments stays null until the list has loaded, hence the null check.
        UserTestSupport.waitFor(() -> comments.comments != null && comments.comments.size() == 1);
        RequestSubjectComment c = comments.comments.get(0);
        assertEquals("先占个沙发", c.getContent());
        // The comment's author is 10003, the user that signIn saved.
        assertEquals(10003, c.getUserid());
        search.searchEdit.setText("猫咪");
        search.onKey(search.searchEdit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A new search must show the subject's reply count as 1 after the comment.
        UserTestSupport.waitFor(() -> search.subjects.size() == 1 && search.subjects.get(0).getSubject_reply_count() == 1);
    }
}
