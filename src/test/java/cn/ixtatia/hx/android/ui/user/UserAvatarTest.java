/*
 * Robolectric tests for changing the avatar in UserSettingActivity. The album's answer is fed in
 * by hand through the album helper. The system crop request is answered by writing a file where
 * its EXTRA_OUTPUT points, and save uploads that file. The first test downloads the stored avatar
 * and compares its length with the cropped file. The second shows that a crop target left empty
 * does not change the stored avatar.
 */
package cn.ixtatia.hx.android.ui.user;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.util.LinkRouter;
import app.util.StorageUtil;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.data.source.UserRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class UserAvatarTest {

    /**
     * Clears the login after each test so the next test starts signed out.
     */
    @After
    public void signOut() {
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.loginOut();
    }

    /**
     * Builds the result the album screen would return: a photo_list extra holding one PhotoBean,
     * with only its path set.
     */
    static Intent album(String path) {
        PhotoBean p = new PhotoBean();
        p.path = path;
        ArrayList<PhotoBean> list = new ArrayList<>();
        list.add(p);
        return new Intent().putExtra("photo_list", list);
    }

    @Test
    public void albumPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // The user id is kept so the profile can be read back from the server after saving.
        Long id = login("13800000061").getUserinfo().getUserId();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication());
        // Mounted storage, the app folders and both storage permissions are set up before the
        // screen opens, since the avatar flow reads and writes files there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSettingActivity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        a.findViewById(R.id.ivUserAvatar).performClick();
        // The click starts the album, and its intent is reused as the request each later result
        // answers.
        Intent toAlbum = shadowOf(a).getNextStartedActivity();
        // a picture whose file is gone is refused
        shadowOf(a).receiveResult(toAlbum, Activity.RESULT_OK, album(StorageUtil.takePhotoDir + "/gone.png"));
        // A path that does not exist must produce this toast.
        assertEquals("所选图片异常，请重试！", ShadowToast.getTextOfLatestToast());

        // A real 40x40 JPEG is written, so this path exists and decodes.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(photo)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        shadowOf(a).receiveResult(toAlbum, Activity.RESULT_OK, album(photo.getPath()));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The chosen photo is handed to the system crop action.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the system crop screen writes its square result where the app asked
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The crop output is a 30x30 scale of the photo, so its file differs from the 40x40
        // source.
        try (FileOutputStream o = new FileOutputStream(out)) { Bitmap.createScaledBitmap(b, 30, 30, false).compress(Bitmap.CompressFormat.JPEG, 90, o); }
        // The result intent is empty: the cropped picture reaches the app only through the file at
        // out.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        a.findViewById(R.id.tvSave).performClick();
        // Saving ends by finishing the activity, and only then is the profile read.
        waitFor(a::isFinishing);
        String avatar = UserRepository.INSTANCE.userDetail(id).blockingFirst().getData().getAvatar();
        // The stored path must start with uploads/user/avatar/ and contain avatar_<id>_, for
        // example avatar_61_ for user id 61; the path itself is the failure message.
        assertTrue(avatar, avatar.startsWith("uploads/user/avatar/") && avatar.contains("avatar_" + id + "_"));
        try (InputStream in = new URL(LinkRouter.toImageUrl(avatar)).openStream()) {
            // Equal byte counts tie the served image to the cropped file rather than to the
            // original photo.
            assertEquals(out.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void cancelledCropLeavesTheAvatarAsItWas() throws Exception {
        Long id = login("13800000002").getUserinfo().getUserId();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication());
        // The avatar read before the screen opens is the value the save must leave in place.
        String before = UserRepository.INSTANCE.userDetail(id).blockingFirst().getData().getAvatar();
        UserSettingActivity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // picking a photo makes its empty crop target; the crop screen is then left without a result
        a.avatarFile = StorageUtil.createTempJpegFile(new File(StorageUtil.cacheDir));

        // Saving with the empty target must still finish the screen while keeping the earlier
        // avatar.
        a.findViewById(R.id.tvSave).performClick();
        waitFor(a::isFinishing);
        assertEquals(before, UserRepository.INSTANCE.userDetail(id).blockingFirst().getData().getAvatar());
    }
}
