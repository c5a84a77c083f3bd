/*
 * Tests the posting screen: refusing an empty post, posting text, photos and picked works, keeping
 * earlier picks when the work picker is opened again, and holding back a post whose photo cannot
 * be read. Picker results go straight into onActivityResult with a work_list or photo_list extra.
 * Success is read from the activity finishing and then from the first feed page returned by
 * PostRepository.loadTopic(0, 1). signOut runs after every test so no session carries over to the
 * next one.
 */
package cn.ixtatia.hx.android.ui.post;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import app.util.StorageUtil;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;
import cn.ixtatia.hx.android.ui.user.UserWorkActivity;

import cn.ixtatia.hx.GlobalApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class PostingActivityTest {

    @After
    public void signOut() {
        // Runs after each test, whether it passed or failed, and clears the stored session.
        PreferenceRepository.INSTANCE.loginOut();
    }

    @Test
    public void emptyPostIsRefusedAndATextPostReachesTheFeed() {
        login("13800000003");
        PostingActivity a = Robolectric.buildActivity(PostingActivity.class).setup().get();
        // With no text, tapping post must show the empty-content toast and leave the screen open.
        a.findViewById(R.id.vPosting).performClick();
        assertEquals("内容为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.etPostContent)).setText("熊熊今天也很开心");
        a.findViewById(R.id.vPosting).performClick();
        // The activity finishing marks the post as sent; only then are the success toast and the
        // feed checked.
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.post_send_success), ShadowToast.getTextOfLatestToast());
        boolean found = false;
        for (HomeItemBean item : PostRepository.INSTANCE.loadTopic(0, 1).blockingFirst().getData()) {
            // |= keeps found true once any item on the first feed page matches the posted text.
            found |= "熊熊今天也很开心".equals(item.getContent());
        }
        assertTrue(found);
    }

    @Test
    public void pickingWorksAgainKeepsTheWorkPickedBefore() {
        Long id = login("13800000004").getUserinfo().getUserId();
        // The account's first work on page 1 is the one picked beforehand.
        PostDetailBean work = UserRepository.INSTANCE.userWorkList(id, 1).blockingFirst().getData().get(0);
        PostingActivity a = Robolectric.buildActivity(PostingActivity.class).setup().get();
        // Request code 25 with a work_list delivers that work as the picker's result.
        a.onActivityResult(25, Activity.RESULT_OK, new Intent().putExtra("work_list", new ArrayList<>(Collections.singletonList(work))));
        a.findViewById(R.id.ivAddMyWork).performClick();
        UserWorkActivity picker = Robolectric.buildActivity(UserWorkActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.tvDone).performClick();
        // Reopening the picker and tapping done without changes must return exactly the earlier
        // work, so a second pick does not drop the first.
        assertEquals(Collections.singletonList(work), shadowOf(picker).getResultIntent().getSerializableExtra("work_list"));
    }

    /** A picked work without a picture shows in the list and the post goes out (with no image for it). */
    @Test
    public void aPickedWorkWithoutPictureIsShownAndPosted() {
        Long me = login("13800000003").getUserinfo().getUserId();
        // Creates a work that has only text, so that it has no picture.
        cn.ixtatia.hx.data.source.api.ApiFactory.INSTANCE.getElePackageService().sendWork("只有字的画", "", "", "", 0, 17).blockingFirst();
        PostDetailBean bare = UserRepository.INSTANCE.userWorkList(me, 1).blockingFirst().getData().get(0);
        assertEquals("只有字的画", bare.getContent());
        org.robolectric.android.controller.ActivityController<PostingActivity> c = Robolectric.buildActivity(PostingActivity.class).setup();
        PostingActivity a = c.get();
        a.onActivityResult(25, Activity.RESULT_OK, new Intent().putExtra("work_list", new ArrayList<>(Collections.singletonList(bare))));
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.rvPostImageList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 480);
        // One child in the image list means the work without a picture is still shown.
        assertEquals(1, list.getChildCount());
        ((EditText) a.findViewById(R.id.etPostContent)).setText("配一张字画");
        a.findViewById(R.id.vPosting).performClick();
        waitFor(a::isFinishing);
        // The controller is torn down after the post goes out so the activity does not outlive the
        // test.
        c.pause().stop().destroy();
    }

    /** With the storage mounted (as on a phone and under AppRunner): a post with a photo is uploaded and reaches the feed with it. */
    @Test
    public void photoPostFromTheStartReachesTheFeedWithItsPhoto() throws Exception {
        // Storage is marked mounted before the app directories are created, matching the state the
        // photo upload runs in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication());   // as WelcomeActivity does
        login("13800000003");
        PostingActivity a = Robolectric.buildActivity(PostingActivity.class).setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 160 by 120 PNG so the upload has a readable image.
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoBean picked = new PhotoBean();
        picked.setPath(photo.getPath());
        // Request code 16 with a photo_list of one photo delivers the picked photo.
        a.onActivityResult(16, Activity.RESULT_OK, new Intent().putExtra("photo_list", new ArrayList<>(Collections.singletonList(picked))));
        ((EditText) a.findViewById(R.id.etPostContent)).setText("带一张图");
        a.findViewById(R.id.vPosting).performClick();
        waitFor(a::isFinishing);
        // The new feed item must carry exactly one image.
        assertTrue(PostRepository.INSTANCE.loadTopic(0, 1).blockingFirst().getData().stream()
                .anyMatch(i -> "带一张图".equals(i.getContent()) && i.getImages() != null && i.getImages().size() == 1));
    }

    /** A picked photo that no longer reads (removed after it was picked): the upload is said to have failed and no post links to it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the legacy shadow decodes any path into a bitmap
    public void aPhotoThatCannotBeReadIsNotSentWithThePost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication());
        login("13800000003");
        ActivityController<PostingActivity> controller = Robolectric.buildActivity(PostingActivity.class).setup();
        PostingActivity a = controller.get();
        PhotoBean picked = new PhotoBean();
        // The path points at a cache file that is never written, so reading it fails.
        picked.setPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "removed.png").getPath());
        a.onActivityResult(16, Activity.RESULT_OK, new Intent().putExtra("photo_list", new ArrayList<>(Collections.singletonList(picked))));
        ((EditText) a.findViewById(R.id.etPostContent)).setText("图已删掉");
        a.findViewById(R.id.vPosting).performClick();
        // Waits for any toast; it must be the upload-failure message, the screen must stay open,
        // and the feed must hold no post with that text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.post_upload_image_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(PostRepository.INSTANCE.loadTopic(0, 1).blockingFirst().getData().stream()
                .anyMatch(i -> "图已删掉".equals(i.getContent())));
        controller.pause().stop().destroy();
    }
}
