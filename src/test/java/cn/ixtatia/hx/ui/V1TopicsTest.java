package cn.ixtatia.hx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.common.Config;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.http.bean.db.RequestReply;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.ui.view.EmojiView;
import cn.ixtatia.hx.ui.view.HSuperImageView;
import cn.ixtatia.hx.wxapi.MainGroupUi;
import cn.ixtatia.hx.wxapi.OpusDetailUi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.tsz.afinal.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** V1's topic page: the topic from the home list, its replies, a like, a reply (nothing sent while empty), its picture; a work from the editor and its 克隆. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = GlobalApplication.class)
public class V1TopicsTest {

    static OpusDetailUi openFromHome(String title) {
        MainGroupUi home = Robolectric.buildActivity(MainGroupUi.class).setup().get();
        java.util.List<RequestTopic> topics = V1StartTest.homeTopics(home, title);
        for (RequestTopic t : topics) {
            if (title.equals(t.getTopic_title())) { // as a home row's tap (MainItemView) opens it
                BackHandler.init(home);
                BackHandler.openTopic(t, topics, topics.indexOf(t), 1, true);
            }
        }
        Intent open = shadowOf(home).getNextStartedActivity();
        OpusDetailUi ui = Robolectric.buildActivity(OpusDetailUi.class, open).setup().get();
        UserTestSupport.waitFor(() -> !replies(ui).isEmpty());
        return ui;
    }

    static ListView homeList(MainGroupUi home) {
        return ((hb.pullrefsesh.view.PullToRefreshListView) home.findViewById(R.id.v1List)).getRefreshableView();
    }

    /** The replies the topic page lists. */
    static java.util.List<RequestReply> replies(OpusDetailUi ui) {
        ListView list = ((hb.pullrefsesh.view.PullToRefreshListView) ui.findViewById(R.id.zListView)).getRefreshableView();
        java.util.List<RequestReply> out = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof RequestReply) out.add((RequestReply) list.getAdapter().getItem(i));
        return out;
    }

    @Test
    public void topicPageListsRepliesAndTakesOne() {
        V1SubjectsTest.signIn(10003);
        OpusDetailUi ui = openFromHome("今天画了一只熊，大家看看");
        int n = replies(ui).size();
        assertEquals("好可爱", replies(ui).get(0).getContent());
        assertEquals(10001, replies(ui).get(0).getUserid());

        String zan = ((android.widget.TextView) ui.findViewById(R.id.zanNum)).getText().toString();
        int likes = "赞".equals(zan) ? 0 : Integer.parseInt(zan);
        ui.findViewById(R.id.zanBtn).performClick(); // the like goes out first (ActionApi zan)

        ViewGroup bar = EmojiView.instance;
        bar.getChildAt(1).performClick(); // nothing typed: nothing is sent
        ((EditText) bar.getChildAt(0)).setText("我也想画");
        bar.getChildAt(1).performClick();
        UserTestSupport.waitFor(() -> replies(ui).size() == n + 1);
        assertEquals("我也想画", replies(ui).get(n).getContent());
        assertEquals(0, replies(ui).get(n).getIs_topic_user());

        // the next visit shows the count and the reply
        OpusDetailUi again = openFromHome("今天画了一只熊，大家看看");
        assertEquals(n + 1, replies(again).size());
        assertEquals(String.valueOf(n + 1), ((android.widget.TextView) again.findViewById(R.id.plNum)).getText().toString());
        assertEquals(String.valueOf(likes + 1), ((android.widget.TextView) again.findViewById(R.id.zanNum)).getText().toString());

        // its picture opens in the viewer
        again.findViewById(R.id.opusImg).performClick();
        assertEquals(LookImgUi.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits until the AsyncTasks started so far (they run one after another) are done and their answers handled. */
    static void settle() {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        UserTestSupport.waitFor(done::get);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A like on a topic that others liked before counts once in the topic the page keeps (and shows again on flipping back). */
    @Test
    public void aLikeOnALikedTopicCountsOnce() {
        V1SubjectsTest.signIn(10003);
        assertEquals("100000", ask("zan", "userid", "10001", "topicid", "20001"));
        OpusDetailUi ui = openFromHome("今天画了一只熊，大家看看");
        settle(); // the page's own loads are in
        int likes = Integer.parseInt(((android.widget.TextView) ui.findViewById(R.id.zanNum)).getText().toString());
        ui.findViewById(R.id.zanBtn).performClick();
        settle();
        RequestTopic topic = org.robolectric.util.ReflectionHelpers.getField(ui, "topic");
        assertEquals(likes + 1, topic.getTopic_click_count());
        assertEquals(String.valueOf(likes + 1), topic.getZanNum());
    }

    /** A like of the subject on the end page that the server refuses (its creator took the subject down meanwhile) is taken back. */
    @Test
    public void aRefusedSubjectLikeIsTakenBack() {
        V1SubjectsTest.signIn(10001);
        cn.ixtatia.hx.http.bean.RequestSubject bear = V1SubjectsTest.fromSubjectsTab("画一只熊");
        SubjectDetailsUi page = V1SubjectsTest.openSubject(new Intent().putExtra("subject_info", bear));
        assertEquals("100000", ask("delsubject", "userid", "10002", "subjectid", String.valueOf(bear.getSubject_id())));
        BackHandler.init(page);
        BackHandler.openTopic(bear, page.topicList.get(0), page.topicList, 0); // as a topic row of the subject's page opens it
        OpusDetailUi ui = Robolectric.buildActivity(OpusDetailUi.class, shadowOf(page).getNextStartedActivity()).setup().get();
        settle(); // the page's own loads are in
        android.widget.TextView count = ui.findViewById(R.id.opus_ZanNum);
        String shown = count.getText().toString();
        ui.findViewById(R.id.opus_ZanClick).performClick();
        settle();
        assertEquals(shown, count.getText().toString());
    }

    /** A package downloaded before (input made for the try): its zip of one picture, 40 by 30. */
    static void downloadedPackage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Config.DOWNLOAD_DIR).mkdirs();
        RequestPandaPackage pkg = new RequestPandaPackage();
        pkg.setPackageId(7);
        pkg.setPackageName("小画");
        pkg.setPackageTitle("小画");
        pkg.setIsDown(1);
        LocalStore.getInstance().savePackage(pkg);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Config.DOWNLOAD_DIR + "小画.zip"))) {
            zip.putNextEntry(new ZipEntry("7001.png"));
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
        }
    }

    /** The editor the caller started for its result: a picture tapped on, 完成, the title on the publish page; the editor, finished with its result. */
    static ZenmeNiaUi edit(android.app.Activity caller, Intent intent, String title) {
        ActivityController<ZenmeNiaUi> started = Robolectric.buildActivity(ZenmeNiaUi.class, intent).create();
        shadowOf(started.get()).setCallingActivity(caller.getComponentName());
        ZenmeNiaUi editor = started.start().postCreate(null).resume().visible().get();
        ((ViewGroup) editor.findViewById(R.id.pictureStrip)).getChildAt(0).performClick();
        editor.findViewById(R.id.finishBtn).performClick();
        ShadowActivity.IntentForResult publishing = shadowOf(editor).getNextStartedActivityForResult();
        assertFalse(publishing.intent.getBooleanExtra("is_now_publish", true));
        PublishUi publish = Robolectric.buildActivity(PublishUi.class, publishing.intent).setup().get();
        ((EditText) publish.findViewById(R.id.id_about_panda)).setText(title);
        publish.findViewById(R.id.nextBtn).performClick();
        shadowOf(editor).receiveResult(publishing.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        assertTrue(editor.isFinishing());
        started.pause().stop().destroy(); // out of the app's screen list, as a finished screen goes
        return editor;
    }

    /** A work of the home's editor (nav03, request 64) is published by the bound service; its 克隆 opens the editor with its layer, failing tells the user, a topic without layers only closes the dialog. */
    @Test
    public void aWorkFromHomeIsPublishedAndClonedWithItsLayers() throws Exception {
        V1SubjectsTest.signIn(10002);
        downloadedPackage();
        MainGroupUi home = Robolectric.buildActivity(MainGroupUi.class).setup().get();
        home.findViewById(R.id.nav03Img).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(64, edit.requestCode);
        ZenmeNiaUi editor = edit(home, edit.intent, "我的第一张拼图");
        System.setProperty("robolectric.bindRealServices", "true"); // the host binds the declared service
        try {
            shadowOf(home).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            UserTestSupport.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())); // then the feed reloads: newest first
            UserTestSupport.waitFor(() -> "我的第一张拼图".equals(homeList(home).getAdapter().getItem(0) instanceof RequestTopic
                    ? ((RequestTopic) homeList(home).getAdapter().getItem(0)).getTopic_title() : null));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }

        // its row's 克隆 while the layer can't be written (the clone folder gone): the dialog closes and the user is told
        File clones = new File(cn.ixtatia.hx.util.AppConfig.cloneDir);
        for (File f : clones.listFiles()) f.delete();
        clones.delete();
        try {
            homeList(home).getAdapter().getView(0, null, homeList(home)).findViewById(R.id.klBtn).performClick();
            UserTestSupport.waitFor(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            clones.mkdirs();
        }

        java.util.List<RequestTopic> topics = new java.util.ArrayList<>();
        for (int i = 0; i < homeList(home).getAdapter().getCount(); i++) topics.add((RequestTopic) homeList(home).getAdapter().getItem(i));
        while (shadowOf(home).getNextStartedActivity() != null || shadowOf(home).getNextStartedActivityForResult() != null) ; // the screens started before
        BackHandler.init(home);
        BackHandler.openTopic(topics.get(0), topics, 0, 1, true);
        assertEquals(64, shadowOf(home).getNextStartedActivityForResult().requestCode); // the page hands a clone's work back to the home, which publishes it
        OpusDetailUi work = Robolectric.buildActivity(OpusDetailUi.class, shadowOf(home).getNextStartedActivity()).setup().get();
        work.findViewById(R.id.klBtn).performClick();
        Intent clone = V1StartTest.next(work);
        assertEquals(ZenmeNiaUi.class.getName(), clone.getComponent().getClassName());
        ActivityController<ZenmeNiaUi> cloning = Robolectric.buildActivity(ZenmeNiaUi.class, clone).setup();
        ZenmeNiaUi cloned = cloning.get();
        UserTestSupport.waitFor(() -> cloned.canvas.getChildCount() == 1);
        assertEquals(40, ((HSuperImageView) cloned.canvas.getChildAt(0)).bitmap.getWidth());
        cloning.pause().stop().destroy();
        // the work page's 克隆 while the layer can't be written: the dialog closes and the user is told
        for (File f : clones.listFiles()) f.delete();
        clones.delete();
        try {
            ShadowToast.reset();
            work.findViewById(R.id.klBtn).performClick();
            UserTestSupport.waitFor(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            clones.mkdirs();
        }

        OpusDetailUi seed = openFromHome("今天画了一只熊，大家看看");
        seed.findViewById(R.id.klBtn).performClick();
        UserTestSupport.waitFor(() -> "该作品不能仿写".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The home's editor (nav03, a plain start): a picture tapped on twice gives two on the canvas, of which only the newer stays editable. */
    @Test
    public void onlyTheNewestPictureOnTheCanvasStaysEditable() throws Exception {
        downloadedPackage();
        ActivityController<ZenmeNiaUi> started = Robolectric.buildActivity(ZenmeNiaUi.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ZenmeNiaUi.class)).setup();
        ZenmeNiaUi editor = started.get();
        android.view.View picture = ((ViewGroup) editor.findViewById(R.id.pictureStrip)).getChildAt(0);
        picture.performClick();
        picture.performClick();
        assertTrue(((HSuperImageView) editor.canvas.getChildAt(0)).isFrozen());
        assertFalse(((HSuperImageView) editor.canvas.getChildAt(1)).isFrozen());
        started.pause().stop().destroy();
    }

    static String ask(String name, String... kv) {
        java.util.Map<String, String> form = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        String answer = new cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider(cn.ixtatia.hx.util.http.fromHx.Constant.INSTANCE
                .getIpAddress(1, cn.ixtatia.hx.util.http.fromHx.Constant.getUrl(), "", name), name).doPost(form);
        return new com.google.gson.Gson().fromJson(answer, cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo.class).getCode();
    }

    /** What the screens check is refused by the server too; a reply is deleted by its writer only. */
    @Test
    public void serverRefusesEmptyTextsStrangersAndOthersReplies() {
        V1SubjectsTest.signIn(10001);
        assertEquals("100002", ask("addreply", "userid", "10001", "topicid", "20001", "content", "  "));
        assertEquals("100031", ask("addreply", "userid", "0", "topicid", "20001", "content", "好"));
        assertEquals("100002", ask("addsubject", "userid", "10001", "title", ""));
        assertEquals("100002", ask("updateuser", "userid", "10001", "username", ""));
        assertEquals("100002", ask("feedback", "userid", "10001", "content", ""));
        assertEquals("100002", ask("zansubject", "userid", "0", "subjectid", "50001"));
        assertEquals("100004", ask("topicdetail", "userid", "10001", "topicid", "1"));

        assertEquals("100000", ask("addreply", "userid", "10001", "topicid", "20002", "content", "删掉这条"));
        assertEquals("100000", ask("addreply", "userid", "10002", "topicid", "20002", "content", "留下这条"));
        OpusDetailUi ui = openFromHome("新做的表情，随便用");
        RequestReply first = null;
        for (RequestReply r : replies(ui)) if ("删掉这条".equals(r.getContent())) first = r; // 熊小白's, not 10002's
        assertEquals("100002", ask("delreply", "userid", "10002", "replyid", String.valueOf(first.getReplyid())));
        assertEquals("100000", ask("delreply", "userid", "10001", "replyid", String.valueOf(first.getReplyid())));
        OpusDetailUi again = openFromHome("新做的表情，随便用");
        for (RequestReply r : replies(again)) assertNotEquals("删掉这条", r.getContent());
    }
}
