/*
 * Sets up preferences and mounted storage, writes a solid 300x300 photo into the take-photo folder
 * and passes its path through EXTRA_PATH. After one drawn frame and two clicks, the test checks
 * the intent that was started for a result. It then decodes the two files named by
 * createAvatarCropFile for the current layout type and tests their centre pixels. Finally it
 * answers the request and checks the url passed back.
 */
package cn.ixtatia.hx.android.ui.zenmenia;

import static cn.ixtatia.hx.UserTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import app.util.StorageUtil;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Avatar crop: the masked crop and its sketch are written, CartoonAvatarActivity follows, its result goes back. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // the masks are scaled bitmaps: legacy mode has no pixels for them
public class AvatarCropTest {

    @Test
    public void cropWritesMaskedAvatarAndSketchThenHandsTheResultBack() throws Exception {
        // Preferences are built before getZenmeniaLayoutType is read below.
        PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder may not exist yet, and the photo is written into it next.
        new File(StorageUtil.takePhotoDir).mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // One flat colour means any crop has the same centre colour, rgb(200, 60, 40).
        b.eraseColor(Color.rgb(200, 60, 40));
        File photo = new File(StorageUtil.takePhotoDir, "face.png");
        try (FileOutputStream o = new FileOutputStream(photo)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }

        Intent in = new Intent(RuntimeEnvironment.getApplication(), CropAvatarImageActivity.class).putExtra(CropAvatarImageActivity.EXTRA_PATH, photo.getPath());
        CropAvatarImageActivity a = Robolectric.buildActivity(CropAvatarImageActivity.class, in).setup().get();
        a.cropImageView.draw(new android.graphics.Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));   // a frame: the view fits the photo when drawn
        // The second option, selected2, must arrive as selectedPosition 1 in the started intent.
        a.findViewById(R.id.selected2).performClick();
        a.findViewById(R.id.crop_ok).performClick();
        // Waits until a request has been started, then takes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CartoonAvatarActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.intent.getIntExtra("selectedPosition", -1));

        int layout = PreferenceRepository.INSTANCE.getZenmeniaLayoutType();
        Bitmap masked = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(layout, "true").getPath());
        Bitmap sketch = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(layout, "true2").getPath());
        // The masked crop is at most 200 px wide, although the photo is 300 wide.
        assertTrue(masked.getWidth() <= 200);
        int m = masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2), s = sketch.getPixel(sketch.getWidth() / 2, sketch.getHeight() / 2);
        // Alpha is forced to 0xFF before the colour is compared, so a mask that lowers alpha still
        // passes: 0x80C83C28 becomes 0xFFC83C28.
        assertEquals(Color.rgb(200, 60, 40), m | 0xFF000000);
        // The sketch is grey at its centre, with equal red, green and blue.
        assertTrue(Color.red(s) == Color.green(s) && Color.green(s) == Color.blue(s));

        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("url", "avatar.png"));
        // The result finishes the crop activity at once, and its url is passed back unchanged.
        assertTrue(a.isFinishing());
        assertEquals("avatar.png", shadowOf(a).getResultIntent().getStringExtra("url"));
    }
}
