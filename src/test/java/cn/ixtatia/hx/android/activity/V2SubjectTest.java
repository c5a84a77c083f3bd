package cn.ixtatia.hx.android.activity;

import static cn.ixtatia.hx.android.activity.V2CommunityTest.ask;
import static cn.ixtatia.hx.android.activity.V2CommunityTest.b64;
import static cn.ixtatia.hx.android.activity.V2CommunityTest.signIn;
import static cn.ixtatia.hx.android.activity.V2CommunityTest.waitFor;
import static cn.ixtatia.hx.android.activity.V2CommunityTest.find;
import static cn.ixtatia.hx.android.activity.V2CommunityTest.withText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.ixtatia.hx.GeTuiPushReceiver;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's subjects and floors, publishing a subject, joining an activity, and the pushes that open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V2SubjectTest {

    private Thread clock;

    /** The subject page's pull-to-refresh animates on the clock; keep the clock running so it ends. */
    @Before
    public void setUp() {
        UserTestSupport.server();
        clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
                try { Thread.sleep(2); } catch (InterruptedException e) { return; }
            }
        });
        clock.setDaemon(true);
        clock.start();
    }

    @After
    public void tearDown() {
        clock.interrupt();
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.loginOut();
    }

    static int floors(SubjectDetailActivity page) {
        ListView list = (ListView) page.findViewById(R.id.list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;   // header and footer rows
    }

    /** A subject's floors; a like from the more menu counts once; a floor with a picture picked from the user's works is posted and listed; a floor gets a reply. */
    @Test
    public void subjectFloorsPostAFloorWithAPictureAndReply() throws Exception {
        signIn("10003");
        SubjectDetailActivity page = Robolectric.buildActivity(SubjectDetailActivity.class,
                new Intent().putExtra("subject_id", "50001")).setup().get();
        waitFor(() -> floors(page) >= 2);
        int before = floors(page);
        // 赞 from the more menu, twice: one like, and the bar shows it
        android.widget.TextView likes = page.findViewById(R.id.zan_text);
        String liked = String.valueOf(likes.getText().length() == 0 ? 1 : Integer.parseInt(likes.getText().toString()) + 1);
        page.likeSubject();
        page.likeSubject();
        assertEquals(liked, likes.getText().toString());

        page.findViewById(R.id.my_works_btn).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(MyWorksActicity.class.getName(), pick.getComponent().getClassName());
        TopicBean work = new TopicBean();
        work.setTopic_id("20006");
        work.setImg_url(UserTestSupport.server() + "seed/pkg1.png");
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("topic_selected", new ArrayList<>(Collections.singletonList(work))));
        ((EditText) page.findViewById(R.id.comment_et)).setText("我的表情");
        page.findViewById(R.id.btn).performClick();
        waitFor(() -> floors(page) == before + 1);
        String answer = ask("acname", "fir_subject2_detail", "subject_id", "50001", "v1", "0", "v2", "0", "type", "0");
        assertTrue(answer.contains("\"floor_desc\":\"我的表情\""));
        assertTrue(answer.contains("seed/pkg1.png"));

        FloorBean floor = new Gson().fromJson(ask("acname", "fir_floor_base", "floorid", "60001"), cn.ixtatia.hx.bean.RequestFloorBean.class).getFloor();
        SubjectBean subject = new Gson().fromJson(ask("acname", "fir_subject2_base", "subject_id", "50001"), cn.ixtatia.hx.bean.RequestSubjectBean.class).getSubject();
        SubjectFloorDetailActivity floorPage = Robolectric.buildActivity(SubjectFloorDetailActivity.class,
                new Intent().putExtra("floor", floor).putExtra("subject", subject)).setup().get();
        floorPage.findViewById(R.id.btn).performClick();
        waitFor(() -> "请输入内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((EditText) floorPage.findViewById(R.id.comment_et)).setText("我也画了");
        floorPage.findViewById(R.id.btn).performClick();
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ask("acname", "zenmenia_floor_reply_list", "floorid", "60001").contains("我也画了"));

        // opened after the app was restarted: no floors are held, so the page closes
        GlobalApplication.getInstance().floorList.clear();
        assertTrue(Robolectric.buildActivity(FloorDetailActivity.class, new Intent().putExtra("subject", subject)).setup().get().isFinishing());
        GlobalApplication.getInstance().floorList.add(floor);
        Robolectric.buildActivity(FloorDetailActivity.class, new Intent().putExtra("subject", subject)).setup().pause().stop().destroy();
        // a page removed from the open pager goes, and the other stays (the page above is closed: its pager reads the same list)
        FloorBean second = new Gson().fromJson(new Gson().toJson(floor), FloorBean.class);
        second.setFloor_id("60099");
        GlobalApplication.getInstance().floorList.add(second);
        Robolectric.buildActivity(FloorDetailActivity.class, new Intent().putExtra("subject", subject)).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        FloorDetailActivity.pagerAdapter.removeItem(0);
        assertEquals(1, FloorDetailActivity.pagerAdapter.getCount());
    }

    /** A reply's delete, confirmed after the user's next reply went on top, deletes the reply it was asked on. */
    @Test
    public void deleteAReplyConfirmedAfterANewOneWentOnTop() throws Exception {
        signIn("10003");
        FloorBean floor = new Gson().fromJson(ask("acname", "fir_floor_base", "floorid", "60001"), cn.ixtatia.hx.bean.RequestFloorBean.class).getFloor();
        SubjectBean subject = new Gson().fromJson(ask("acname", "fir_subject2_base", "subject_id", "50001"), cn.ixtatia.hx.bean.RequestSubjectBean.class).getSubject();
        SubjectFloorDetailActivity floorPage = Robolectric.buildActivity(SubjectFloorDetailActivity.class,
                new Intent().putExtra("floor", floor).putExtra("subject", subject)).setup().get();
        ListView list = floorPage.findViewById(R.id.list);
        int first = list.getHeaderViewsCount();
        // the floor's own replies show first; wait for the server's list (its footer then says there is no more)
        android.view.View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        waitFor(() -> footer.getVisibility() == android.view.View.VISIBLE);
        int before = list.getAdapter().getCount();
        ((EditText) floorPage.findViewById(R.id.comment_et)).setText("我也画了");
        floorPage.findViewById(R.id.btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == before + 1);
        // the delete icon of that reply, on top
        android.widget.TextView row = list.getAdapter().getView(first, null, list).findViewById(R.id.reply);
        android.text.Spanned text = (android.text.Spanned) row.getText();
        for (cn.ixtatia.hx.util.image.ClickableImageSpan icon : text.getSpans(0, text.length(), cn.ixtatia.hx.util.image.ClickableImageSpan.class))
            if (text.getSpanEnd(icon) == text.length()) icon.onClick(row);
        android.app.Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof cn.ixtatia.hx.android.widget.dialog.ConfirmDialog);
        // the next reply comes back while the question is open
        ((EditText) floorPage.findViewById(R.id.comment_et)).setText("再来一张");
        floorPage.findViewById(R.id.btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == before + 2);
        withText(question.getWindow().getDecorView(), floorPage.getString(R.string.confirm_ok)).performClick();
        waitFor(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("再来一张", ((cn.ixtatia.hx.bean.ReplyBean) list.getAdapter().getItem(first)).getContent());
        String left = ask("acname", "zenmenia_floor_reply_list", "floorid", "60001");
        assertTrue(left.contains("再来一张"));
        assertFalse(left.contains("我也画了"));
    }

    /** Tapping the picture of a later floor opens the viewer on that floor's picture, not on the first floor's. */
    @Test
    public void floorPictureOpensThatFloorsPicture() throws Exception {
        assertTrue(ask("acname", "zenmenia_create_floor", "userid", "10001", "subject_id", "50001", "v1", "", "imgurl", "seed/pkg1.png")
                .contains("\"floor\""));
        SubjectDetailActivity page = Robolectric.buildActivity(SubjectDetailActivity.class,
                new Intent().putExtra("subject_id", "50001")).setup().get();
        waitFor(() -> floors(page) >= 3);
        ListView list = (ListView) page.findViewById(R.id.list);
        cn.ixtatia.hx.android.adapter.NewSubjectFloorAdapter floorAdapter = (cn.ixtatia.hx.android.adapter.NewSubjectFloorAdapter)
                ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int last = floorAdapter.getCount() - 1;
        assertTrue(floorAdapter.getItem(last).getImg_url().contains("pkg1"));
        floorAdapter.getView(last, null, list).findViewById(R.id.main_image).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(LookImgUi.class.getName(), viewer.getComponent().getClassName());
        assertEquals(floorAdapter.getItem(last).getImg_url(), viewer.getStringExtra("img_url"));
    }

    /**
     * 画 opens the editor for a result: cancelled it answers nothing; 发布 on an empty canvas starts nothing; two stickers
     * published go back as the new work (topic_selected, topic) to the reply box, and the floor sent lists its picture.
     */
    @Test
    public void drawAWorkForTheReply() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        signIn("10002");
        SubjectDetailActivity page = Robolectric.buildActivity(SubjectDetailActivity.class,
                new Intent().putExtra("subject_id", "50001")).setup().get();
        waitFor(() -> floors(page) >= 2);
        int before = floors(page);
        page.findViewById(R.id.add_pt_btn).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        ZenmeNiaUi cancelled = Robolectric.buildActivity(ZenmeNiaUi.class, open).setup().get();
        cancelled.findViewById(R.id.zenmenia_back).performClick();
        assertTrue(cancelled.isFinishing());
        shadowOf(page).receiveResult(open, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.reply_layout).getVisibility());

        ZenmeNiaUi editor = Robolectric.buildActivity(ZenmeNiaUi.class, open).setup().get();
        editor.findViewById(R.id.zenmenia_publish).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        android.widget.GridView picks = V2EditorTest.editorPage(editor);
        picks.performItemClick(null, 0, 0);
        picks.performItemClick(null, 0, 0);
        waitFor(() -> V2EditorTest.stickers(editor.findViewById(R.id.zenmenia_canvas)) == 2);
        editor.findViewById(R.id.zenmenia_publish).performClick();
        Intent publish = shadowOf(editor).getNextStartedActivity();
        PublishActivity form = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        ((EditText) form.findViewById(R.id.publish_title)).setText("两只熊");
        form.findViewById(R.id.publish_btn).performClick();
        waitFor(form::isFinishing);
        shadowOf(editor).receiveResult(publish, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(page).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.reply_layout).getVisibility());

        ((EditText) page.findViewById(R.id.comment_et)).setText("我画的");
        page.findViewById(R.id.btn).performClick();
        waitFor(() -> floors(page) == before + 1);
        String answer = ask("acname", "fir_subject2_detail", "subject_id", "50001", "v1", "0", "v2", "0", "type", "0");
        assertTrue(answer, answer.contains("\"floor_desc\":\"我画的\"") && answer.contains("v2/gen/"));

        // the floor carries the work: 克隆 on its page opens ZenmeNiaUi with the work's two stickers at their places
        FloorBean floor = (FloorBean) ((ListView) page.findViewById(R.id.list)).getAdapter().getItem(before + 1);
        assertEquals("我画的", floor.getFloor_desc());
        SubjectBean subject = new Gson().fromJson(ask("acname", "fir_subject2_base", "subject_id", "50001"), cn.ixtatia.hx.bean.RequestSubjectBean.class).getSubject();
        SubjectFloorDetailActivity floorPage = Robolectric.buildActivity(SubjectFloorDetailActivity.class,
                new Intent().putExtra("floor", floor).putExtra("subject", subject)).setup().get();
        floorPage.findViewById(R.id.kl_btn).performClick();
        Intent[] clone = new Intent[1];
        waitFor(() -> (clone[0] = shadowOf(floorPage).getNextStartedActivity()) != null);
        ZenmeNiaUi copy = Robolectric.buildActivity(ZenmeNiaUi.class, clone[0]).setup().get();
        android.view.ViewGroup canvas = copy.findViewById(R.id.zenmenia_canvas), drawn = editor.findViewById(R.id.zenmenia_canvas);
        waitFor(() -> V2EditorTest.stickers(canvas) == 2);
        assertEquals(((HSuperImageView) drawn.getChildAt(1)).centerPoint.x, ((HSuperImageView) canvas.getChildAt(1)).centerPoint.x, 1);
        assertEquals(((TopicBean) shadowOf(editor).getResultIntent().getSerializableExtra("topic")).getTopic_id(), String.valueOf(copy.cloneTopicId));

        // the subject page's own 克隆 on that floor: ZenmeNiaDialogUi fetches the work's clone itself
        ListView list = page.findViewById(R.id.list);
        list.getAdapter().getView(before + 1, null, list).findViewById(R.id.kl_btn).performClick();
        ZenmeNiaDialogUi dialog = Robolectric.buildActivity(ZenmeNiaDialogUi.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> V2EditorTest.stickers(dialog.findViewById(R.id.zenmenia_canvas)) == 2);
    }

    /** A floor with a local photo: the photo picked (PhotoSelectActivity's crop) is uploaded (zenmenia_uploadimg_large) and the floor lists with it. */
    @Test
    public void postAFloorWithALocalPhoto() throws Exception {
        UserTestSupport.server();
        signIn("10002");
        SubjectDetailActivity page = Robolectric.buildActivity(SubjectDetailActivity.class,
                new Intent().putExtra("subject_id", "50001")).setup().get();
        waitFor(() -> floors(page) >= 2);
        int before = floors(page);
        page.findViewById(R.id.comm_use_btn).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        java.nio.file.Files.copy(new java.io.File("stubs/hxserver/seed/ele2.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", photo.getPath()));
        ((EditText) page.findViewById(R.id.comment_et)).setText("本地照片");
        waitFor(() -> !page.imageDialog.isShowing());   // the shrunk copy is written on a worker thread
        page.findViewById(R.id.btn).performClick();
        waitFor(() -> floors(page) == before + 1);
        String answer = ask("acname", "fir_subject2_detail", "subject_id", "50001", "v1", "0", "v2", "0", "type", "0");
        assertTrue(answer, answer.contains("\"floor_desc\":\"本地照片\"") && answer.contains("v2/upload/"));
    }

    /**
     * The photo picker's camera cell starts the camera under the rule a phone sets for this app (a file address handed to
     * another app throws); recreated (turned) while the camera was open, the picker hands the camera's photo on to be cropped.
     */
    @Test
    public void cameraPhotoAfterRecreationIsCropped() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.android.controller.ActivityController<PhotoSelectActivity> c = Robolectric.buildActivity(PhotoSelectActivity.class).setup();
        android.widget.GridView grid = (android.widget.GridView) c.get().getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // one storage, as on a phone: the one the app's folders were laid out on when this JVM's first test started it, and
        // the file provider's roots read afresh from it (its cache outlives a test, the storage folder does not)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new java.io.File(cn.ixtatia.hx.AppPaths.rootDir).getParentFile().toPath());
        java.util.Map<?, ?> providerRoots = org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache");
        providerRoots.clear();
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.os.StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view).performClick();
        } finally {
            org.robolectric.util.ReflectionHelpers.callStaticMethod(android.os.StrictMode.class, "disableDeathOnFileUriExposure");
            providerRoots.clear();
        }
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(c.get()).getNextStartedActivity().getAction());
        PhotoSelectActivity page = c.recreate().get();
        page.onActivityResult(36, Activity.RESULT_OK, null);
        assertEquals(cn.ixtatia.hx.android.widget.cropImage.CropImageUi.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /** 发布 with no title is refused; a titled subject is published and found. */
    @Test
    public void publishASubject() throws Exception {
        signIn("10002");
        PublishSubjectActivity page = Robolectric.buildActivity(PublishSubjectActivity.class).setup().get();
        android.view.View send = (android.view.View) withText(page.getWindow().getDecorView(), "发布").getParent();   // the action bar's right button
        send.performClick();
        waitFor(() -> "请填写标题".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((EditText) find(page.getWindow().getDecorView(), v -> v instanceof EditText && "标题".equals(((EditText) v).getHint()))).setText("周末画猫");
        ((EditText) find(page.getWindow().getDecorView(), v -> v instanceof EditText && "说点什么吧".equals(((EditText) v).getHint()))).setText("一起来画猫");
        send.performClick();
        waitFor(page::isFinishing);
        assertTrue(ask("acname", "sub_search2", "v1", b64("周末画猫")).contains("\"subject_ctx\":\"一起来画猫\""));
    }

    /** An activity lists its topics; the user's own work is sent to it and listed; another's work is refused. */
    @Test
    public void joinAnActivity() throws Exception {
        signIn("10001");
        HuatiNewActivity page = Robolectric.buildActivity(HuatiNewActivity.class,
                new Intent().putExtra("essence_id", "62001")).setup().get();
        waitFor(() -> page.essence != null);
        page.findViewById(R.id.right_bt).performClick();   // share (needs the loaded activity)
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.ixtatia.hx.android.widget.dialog.ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        Intent pick = new Intent(page, MyWorksActicity.class);
        TopicBean own = new TopicBean();
        own.setTopic_id("20003");   // 10001's
        own.setImg_url("");
        page.startActivityForResult(pick, 70);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("topic_selected", new ArrayList<>(Collections.singletonList(own))));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交").performClick();
        waitFor(() -> "发图成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ask("acname", "yxs6_activity_item", "userid", "10001", "v1", "0", "v2", "62001").contains("\"topic_id\":\"20003\""));
        assertTrue(ask("acname", "yxs2_activity_join", "userid", "10001", "v1", "62001", "topicid", "20001").contains("100002"));
    }

    /** The pushes for a subject (flag 5) and an activity (flag 7) open their pages, which show the server's data. */
    @Test
    public void pushesOpenSubjectAndActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent subject = tap(app, "{\"pushTitle\":\"t\",\"pushContent\":\"c\",\"pushFlag\":\"5\",\"pushID\":\"50001\"}");
        Intent essence = tap(app, "{\"pushTitle\":\"t\",\"pushContent\":\"c\",\"pushFlag\":\"7\",\"pushID\":\"62001\"}");
        assertEquals("50001", subject.getStringExtra("subject_id"));
        SubjectDetailActivity s = Robolectric.buildActivity(SubjectDetailActivity.class, subject).setup().get();
        waitFor(() -> floors(s) >= 2);
        EssenceDetailActivity e = Robolectric.buildActivity(EssenceDetailActivity.class, essence).setup().get();
        waitFor(() -> e.essence != null && "画一只熊".equals(e.essence.getActtitle()));
        ListView topics = (ListView) e.findViewById(R.id.list_view);
        waitFor(() -> topics.getAdapter().getCount() >= 1);
    }

    /** The older picture viewer opens on a topic; its WeChat and QQ buttons share the picture there. */
    @Test
    @Config(shadows = RecordedShare.class)
    public void pictureViewerOpens() throws Exception {
        TopicBean topic = new Gson().fromJson(ask("acname", "yxs4_topic_base", "topicid", "20001"), cn.ixtatia.hx.bean.TopicRequestBean.class).getTopic();
        org.robolectric.android.controller.ActivityController<LookImgUi> c = Robolectric.buildActivity(LookImgUi.class, new Intent().putExtra("topic", topic)).setup();
        LookImgUi page = c.get();
        assertNotNull(page.findViewById(R.id.action_bar1));
        RecordedShare.platforms.clear();
        page.findViewById(R.id.share_weixin).performClick();
        page.findViewById(R.id.share_qq).performClick();
        assertEquals(java.util.Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ), RecordedShare.platforms);
        c.pause().stop().destroy();
    }

    /** Keeps the platform of each share that reaches the share library. */
    @Implements(ShareAction.class)
    public static class RecordedShare {
        static final java.util.List<SHARE_MEDIA> platforms = new ArrayList<>();
        private SHARE_MEDIA platform;
        @RealObject private ShareAction real;

        @Implementation
        protected ShareAction setPlatform(SHARE_MEDIA platform) {
            this.platform = platform;
            return real;
        }

        @Implementation
        protected void share() {
            platforms.add(platform);
        }
    }

    /** The picture pager, recreated (turned), shows its picture again. */
    @Test
    public void picturePagerShowsItsPictureAfterRecreation() {
        cn.ixtatia.hx.bean.ImgBean img = new cn.ixtatia.hx.bean.ImgBean();
        img.setMiddle_img_url(UserTestSupport.server() + "seed/pkg1.png");
        img.setGif_img_url("");
        org.robolectric.android.controller.ActivityController<LookImgsActivity> c = Robolectric.buildActivity(LookImgsActivity.class,
                new Intent().putExtra("imgs", new ArrayList<>(Collections.singletonList(img)))).setup().recreate();
        android.widget.ImageView picture = c.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.img);
        waitFor(() -> picture.getDrawable() != null);
        c.pause().stop().destroy();
    }

    /** Posts the push's notification, taps it, and returns the page it opens. */
    static Intent tap(Application app, String json) {
        new GeTuiPushReceiver().onReceive(app, push(json));
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> all = shadowOf(nm).getAllNotifications();
        new GeTuiPushReceiver().onReceive(app, shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    static Intent push(String json) {
        return new Intent().putExtra("action", 10001).putExtra("taskid", "t").putExtra("messageid", "m" + json.hashCode())
                .putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
    }
}
