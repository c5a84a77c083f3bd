/*
 * Robolectric tests of AlbumActivity fed by the Media provider, which answers every query with one
 * row per path in its static list. The first test writes three small files in two folders and adds
 * one path with no file, then checks the catalogs, the adapter count, the selection limit and the
 * list returned to the caller. The second test recreates the activity while a camera file is set
 * and checks that the camera result still selects that photo. Both tests share the static list, so
 * the second clears it before and after use.
 */
package cn.ixtatia.hx.android.ui.album;

import static cn.ixtatia.hx.UserTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.PhotoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class AlbumActivityTest {

    /** The device's media store: three pictures in two folders, and one whose file is gone. */
    public static class Media extends ContentProvider {
        /**
         * Static so a test can fill it before Robolectric creates the provider; each row's _id is
         * the path's position in this list counted from 1.
         */
        static final List<String> paths = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * All arguments are ignored: any projection, selection or sort order gets the same two
         * columns, _id and _data, in list order.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < paths.size(); i++) c.addRow(new Object[]{String.valueOf(i + 1), paths.get(i)});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes three bytes so a real file exists; the returned path is what the provider hands out
     * as _data.
     */
    static String picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{1, 2, 3}); }
        return f.getPath();
    }

    @Test
    public void listsPhotosByFolderAndStopsAtTheLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(app.getCacheDir(), "dcim");
        Media.paths.add(picture(new File(root, "Camera"), "a.png"));
        Media.paths.add(picture(new File(root, "Camera"), "b.png"));
        Media.paths.add(picture(new File(root, "Shots"), "c.png"));
        // This path has no file behind it; the counts below show it is left out of every catalog.
        Media.paths.add(new File(root, "gone.png").getPath());
        // Registered after the paths are added, under the authority media.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);

        // LIMIT_EXTRA of 2 caps the selection at two photos.
        Intent i = new Intent(app, AlbumActivity.class).putExtra(AlbumActivity.LIMIT_EXTRA, 2);
        AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class, i).setup().get();
        // 3 catalogs: the default one with every photo, Camera and Shots; gone.png adds none.
        waitFor(() -> a.catalogs.size() == 3);
        List<PhotoBean> all = a.catalogs.get(a.mediaStore.getDefaultCatalog());
        assertEquals(3, all.size());
        assertEquals(2, a.catalogs.get("Camera").size());
        // The adapter shows the default catalog first.
        assertEquals("camera entry + 3 photos", 4, a.photoAdapter.getItemCount());

        // Three selections against a limit of two: the third is refused, which leaves two and
        // shows photo_max formatted with 2.
        for (int p = 0; p < 3; p++) a.selectPhoto(all.get(p), p + 1);
        assertEquals(2, a.selectPhotos.size());
        assertEquals(String.format(a.getString(R.string.photo_max), 2), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tvDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // photo_list carries the two selected items as an ArrayList.
        assertEquals(2, ((ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("photo_list")).size());
    }

    /** The screen is rebuilt (turned) while the camera is open: the photo taken is still added and selected. */
    @Test
    public void photoTakenWhileTheScreenWasRebuiltIsSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first because the first test leaves its four paths in the shared static list.
        Media.paths.clear();
        try {
            Media.paths.add(picture(new File(app.getCacheDir(), "dcim/Camera"), "a.png"));
            Robolectric.setupContentProvider(Media.class, "media");
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
            org.robolectric.android.controller.ActivityController<AlbumActivity> c =
                    Robolectric.buildActivity(AlbumActivity.class, new Intent(app, AlbumActivity.class)).setup();
            // 2 catalogs: the default one and Camera.
            waitFor(() -> c.get().catalogs.size() == 2);
            // Written after loading, so this file is not yet in the activity's lists when the
            // camera result comes.
            String taken = picture(new File(app.getCacheDir(), "dcim/Camera"), "taken.jpg");
            c.get().cameraFile = new File(taken); // as openCamera sets it before the camera app starts

            // recreate() returns a new AlbumActivity; cameraFile was set only on the old instance.
            AlbumActivity a = c.recreate().get();
            // Request code 36 with a null data intent, so the photo's path cannot come from the
            // intent.
            a.onActivityResult(36, Activity.RESULT_OK, null);
            waitFor(() -> a.selectPhotos.size() == 1);
            assertEquals(taken, a.selectPhotos.get(0).getPath());
        } finally {
            // Cleared again so the next test's provider starts empty.
            Media.paths.clear();
        }
    }
}
