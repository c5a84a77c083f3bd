/*
 * Runs the meme editor end to end against the test server from UserTestSupport. One test logs in
 * and opens ZenmeNiaActivity through its start method. It adds a sticker, adds and deletes text,
 * sets a background photo through the album result, then follows Done to PublishActivity. From
 * there it saves locally, posts through PostingActivity and reads the work back from the user's
 * work list. A second test seeds the production cache with an item whose file does not exist and
 * expects the publish page to report failure. A third switches search results between elements and
 * packages. signOut clears the login after each test.
 */
package cn.ixtatia.hx.android.ui.zenmenia;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.dialog.TextEditDialog;
import app.util.StorageUtil;
import app.zenmenia.render.StickerView;
import app.zenmenia.ui.EleListFragment;
import app.zenmenia.ui.ZenmeniaSearchFragment;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.android.ui.publish.PublishActivity;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Meme editor: compose (photo, sticker from the source panel, text, delete), save and publish as a work. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class ComposeTest {

    /**
     * Depth-first walk through a fragment manager and the child managers of every added fragment,
     * returning the first EleListFragment whose adapter holds at least one item. It returns null
     * while the list is absent or still empty, which is the condition waitFor polls on.
     */
    public static EleListFragment eleList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof EleListFragment && ((EleListFragment) f).adapter != null && ((EleListFragment) f).adapter.getItemCount() > 0) return (EleListFragment) f;
            if (f.isAdded()) { EleListFragment e = eleList(f.getChildFragmentManager()); if (e != null) return e; }
        }
        return null;
    }

    /**
     * Opens the text dialog and idles the main looper so the fragment tagged input is committed
     * and its rootView exists. It then types the text and confirms with nextBtn. Callers wait on
     * the canvas count afterwards because the item is not guaranteed to be there at once.
     */
    void addText(ZenmeNiaActivity a, String text) {
        a.findViewById(R.id.ivAddText).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextEditDialog input = (TextEditDialog) a.getSupportFragmentManager().findFragmentByTag("input");
        ((EditText) input.rootView.findViewById(R.id.addTextEdt)).setText(text);
        input.rootView.findViewById(R.id.nextBtn).performClick();
    }

    @Test
    public void composeThenSaveAndPublishAsAWork() throws Exception {
        // The user id is kept to read this user's work list at the end.
        Long me = login("13800000091").getUserinfo().getUserId();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ZenmeNiaActivity.STORAGE_PERMISSIONS);
        // start is called from a plain host activity, and the intent it started is replayed into a
        // built ZenmeNiaActivity, so the extras start puts on the intent are part of the test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZenmeNiaActivity.start(host);   // as MainAddDialog's "draw" does
        ZenmeNiaActivity a = Robolectric.buildActivity(ZenmeNiaActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // the source panel opens on the empty canvas; a sticker of the package in use
        waitFor(() -> eleList(a.getSupportFragmentManager()) != null);
        EleListFragment list = eleList(a.getSupportFragmentManager());
        // The RecyclerView is measured and laid out by hand at 480x800; without a layout pass
        // findViewHolderForAdapterPosition returns null and the click below has no view.
        list.eleList.measure(0, 0);
        list.eleList.layout(0, 0, 480, 800);
        list.eleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivEle).performClick();
        // The canvas counts its items: the sticker brings it to 1, and each text added later adds
        // one more.
        waitFor(() -> a.canvas.getEleDataList().size() == 1);

        addText(a, "写错了");
        waitFor(() -> a.canvas.getEleDataList().size() == 2);
        a.findViewById(R.id.ivDel).performClick();       // the new text is the selected item
        // Delete takes the count back to 1, leaving only the sticker, so the deleted text must not
        // appear in the published work below.
        assertEquals(1, a.canvas.getEleDataList().size());
        // Sticker plus this text make 2 items again.
        addText(a, "好耶");
        waitFor(() -> a.canvas.getEleDataList().size() == 2);

        // a photo as background: the album's crop answers request 37 with the file
        File photo = new File(StorageUtil.takePhotoDir, "bg.png");
        // A blank 90x90 PNG; only its path is checked later.
        try (FileOutputStream o = new FileOutputStream(photo)) { Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o); }
        a.findViewById(R.id.ivAddPhoto).performClick();
        // Confirming the popup's positive button starts the album for result, which is then read
        // from the for-result queue.
        a.albumPopup.positiveButton.performClick();
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(37, album.requestCode);
        // The album result is delivered with the photo's path in file_name, which the canvas then
        // reports as its background path.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("file_name", photo.getPath()));
        assertEquals(photo.getPath(), a.canvas.getBackPhonePath());
        assertEquals(3, a.canvas.getEleDataList().size());   // the background is kept with the items

        // Done starts PublishActivity for result, so its intent comes from the for-result queue,
        // not the plain started-activity queue.
        a.findViewById(R.id.ivDone).performClick();
        ShadowActivity.IntentForResult toPublish = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PublishActivity.class.getName(), toPublish.intent.getComponent().getClassName());
        // The editor's intent is built into a real PublishActivity, which renders the composed
        // image before its share button becomes visible.
        PublishActivity p = Robolectric.buildActivity(PublishActivity.class, toPublish.intent).setup().get();
        waitFor(() -> p.findViewById(R.id.ivShareQQBq).getVisibility() == android.view.View.VISIBLE);   // onGifReady: the image is rendered
        assertEquals(android.view.View.GONE, p.findViewById(R.id.tvJoinSubject).getVisibility());       // no subject: nothing to join

        p.findViewById(R.id.ivSaveLocal).performClick();
        assertEquals(p.getString(R.string.image_save_success), ShadowToast.getTextOfLatestToast());
        // The saved copy is looked up in huaxiongDir under the thumbnail's file name and must be
        // non-empty.
        assertTrue(new File(StorageUtil.huaxiongDir, new File(p.presenter.getPathBean().getThumbnailPath()).getName()).length() > 0);

        p.findViewById(R.id.tvPublish).performClick();
        // Publish starts PostingActivity with a plain start, and that intent is replayed into a
        // built activity.
        PostingActivity post = Robolectric.buildActivity(PostingActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        ((EditText) post.findViewById(R.id.etPostContent)).setText("我的第一张图");
        post.findViewById(R.id.vPosting).performClick();
        // Posting finishes the activity once the post is sent, so waitFor polls isFinishing.
        waitFor(post::isFinishing);
        // The first entry on page 1 of this user's works is expected to be the work just posted.
        PostDetailBean work = UserRepository.INSTANCE.userWorkList(me, 1).blockingFirst().getData().get(0);
        assertEquals("我的第一张图", work.getContent());
        // The work detail carries the text items, so the kept text is found and the deleted one is
        // not; the detail itself is the failure message.
        assertTrue(work.getWorkDetail(), work.getWorkDetail().contains("好耶"));
        assertFalse(work.getWorkDetail().contains("写错了"));
    }

    /** A background photo that can't be read (removed after it was picked): the publish page says the picture failed instead of showing nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the legacy shadow decodes any path into a bitmap
    public void aPhotoThatCannotBeReadIsReportedOnThePublishPage() throws Exception {
        // Only the server is started; this test does not log in.
        server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication());
        // removed.png is never written, so the cached path points at nothing on disk.
        File photo = new File(StorageUtil.takePhotoDir, "removed.png");
        EleAttributeBean bg = new EleAttributeBean();
        bg.setImgPath(photo.getPath());
        // The production cache is seeded directly with one builder of type -1 whose attribute
        // points at that path, so no editor runs before the publish page.
        PreferenceRepository.INSTANCE.setProductionCache(Arrays.asList(new StickerView.StickerBuilder().setAttribute(bg).setType(-1)));
        // Built with no intent, so whatever it renders has to come from the cache set just above.
        PublishActivity p = Robolectric.buildActivity(PublishActivity.class).setup().get();
        waitFor(() -> p.getString(R.string.image_save_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Toasts are reset so the next assertion can only see the toast from the save tap.
        ShadowToast.reset();
        p.findViewById(R.id.ivSaveLocal).performClick();   // no picture was written: saving it says so too
        assertEquals(p.getString(R.string.image_save_fail), ShadowToast.getTextOfLatestToast());
    }

    @After
    public void signOut() {
        // Clears the signed-in user after every test so each login starts from no session.
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.loginOut();
    }

    /**
     * Same depth-first walk as eleList but by type, accepting only fragments whose view already
     * exists, so callers can look up its views straight away.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            if (f.isAdded()) { T t = find(f.getChildFragmentManager(), type); if (t != null) return t; }
        }
        return null;
    }

    @Test
    public void searchShowsPackagesAndElementsAgainAfterASearchWithoutThem() {
        login("13800000092");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ZenmeNiaActivity.STORAGE_PERMISSIONS);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZenmeNiaActivity.start(host);
        ZenmeNiaActivity a = Robolectric.buildActivity(ZenmeNiaActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> eleList(a.getSupportFragmentManager()) != null);
        // ivTab4 brings up the search fragment that the next wait looks for.
        a.findViewById(R.id.ivTab4).performClick();
        waitFor(() -> find(a.getSupportFragmentManager(), ZenmeniaSearchFragment.class) != null);
        android.view.View v = find(a.getSupportFragmentManager(), ZenmeniaSearchFragment.class).getView();
        EditText input = v.findViewById(R.id.etSearch);
        // Both counts are formatted strings, compared below with zenmenia_search_ele_count or
        // zenmenia_search_pkg_count filled with 1.
        android.widget.TextView pkgCount = v.findViewById(R.id.tvPkgCount), eleCount = v.findViewById(R.id.tvEleCount);

        input.setText("哈哈");   // an element only
        // The search is fired through the IME search action on the field, not through a button.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.getString(R.string.zenmenia_search_ele_count, 1).contentEquals(eleCount.getText()));
        // An element-only result shows one element and hides the package list.
        assertEquals(android.view.View.GONE, v.findViewById(R.id.rvPkgList).getVisibility());

        input.setText("熊");     // a package only
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.getString(R.string.zenmenia_search_pkg_count, 1).contentEquals(pkgCount.getText()));
        // A package-only result shows the package list and hides the element list.
        assertEquals(android.view.View.VISIBLE, v.findViewById(R.id.rvPkgList).getVisibility());
        assertEquals(android.view.View.GONE, v.findViewById(R.id.rvEleList).getVisibility());

        input.setText("哭");     // an element again
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.getString(R.string.zenmenia_search_ele_count, 1).contentEquals(eleCount.getText()));
        // After a package-only search the element list must become visible again, not stay hidden
        // from the previous query.
        assertEquals(android.view.View.VISIBLE, v.findViewById(R.id.rvEleList).getVisibility());
    }
}
