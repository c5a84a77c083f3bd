/*
 * These Robolectric tests run the crop screen through real activity lifecycles. Each test writes a
 * PNG, or bytes that do not decode, into the app's cache directory, starts CropImageUi with the
 * file's path in the "path" extra, and clicks views by id. The main path takes the Intent the crop
 * screen started for a result and builds CartoonCmUi from it, so the two screens share only the
 * "file_name" extra. The ratio test and the sideways test both use ZenmeNiaUi.canvasRatio, a
 * static field that the ratio buttons write and the crop screen reads.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.widget.cropImage.CropImageUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older crop screen (widget.cropImage.CropImageUi) hands its crop to the cartoon screen (CartoonCmUi), which returns the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class V2CropCartoonTest {

    @Test
    public void cropsAPhotoAndCartoonsIt() throws Exception {
        // Storage is reported as mounted before any test that expects a crop to be saved; the
        // undecodable-file test leaves this out.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The 400x300 photo is wider than it is tall, and the sideways test uses the same size.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // cropType 0 is passed here; the ratio test starts the screen without it.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropImageUi.class).putExtra("path", photo.getPath()).putExtra("cropType", 0);
        CropImageUi page = Robolectric.buildActivity(CropImageUi.class, crop).setup().get();
        page.findViewById(R.id.crop_ok).performClick();
        ShadowActivity shadow = shadowOf(page);
        // The crop is saved after the click, so the test polls for a recorded for-result start.
        // Peeking leaves that start queued so the next line can still take it.
        UserTestSupport.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent next = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CartoonCmUi.class.getName(), next.getComponent().getClassName());
        // The "file_name" extra is the only link between the two screens, so the crop file must
        // exist before CartoonCmUi is built.
        File cropped = new File(next.getStringExtra("file_name"));
        assertTrue(cropped.isFile());

        CartoonCmUi cartoon = Robolectric.buildActivity(CartoonCmUi.class, next).setup().get();
        // The filter is tapped before confirming, so the confirm step runs with a filter chosen.
        cartoon.findViewById(R.id.fifter1).performClick();
        cartoon.findViewById(R.id.sureBtn).performClick();
        // The exact result code -111 is pinned, and the file named in the result Intent must exist
        // on disk.
        assertEquals(-111, shadowOf(cartoon).getResultCode());
        assertTrue(new File(shadowOf(cartoon).getResultIntent().getStringExtra("file_name")).isFile());
    }

    /** Held sideways, the square (1:1) frame fills the view's height and, lifted 30dp, starts above the view: the crop is still cut and handed on. */
    @Test
    @Config(qualifiers = "land")
    public void cropsAPhotoHeldSideways() throws Exception {
        // The static ratio is set before the screen is built because initViews reads it to size
        // the frame.
        ZenmeNiaUi.canvasRatio = 1;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropImageUi.class).putExtra("path", photo.getPath()).putExtra("cropType", 0);
        CropImageUi page = Robolectric.buildActivity(CropImageUi.class, crop).setup().get();
        // Posted layout work runs first so the view has a size. Bitmap.createBitmap throws on a
        // width or height of zero.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View frame = page.findViewById(R.id.crop_image);   // drawn, as on screen: the frame is placed in onDraw
        // The view is drawn onto an offscreen canvas of its own size so onDraw places the frame
        // before ok is clicked.
        frame.draw(new android.graphics.Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        page.findViewById(R.id.crop_ok).performClick();
        ShadowActivity shadow = shadowOf(page);
        UserTestSupport.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        assertTrue(new File(shadow.getNextStartedActivityForResult().intent.getStringExtra("file_name")).isFile());
    }

    /** Each ratio button keeps the code that initViews reads back for its frame: 1 square, 2 portrait 3:4, 3 landscape 4:3. */
    @Test
    public void aRatioTapKeepsTheCodeTheNextOpenReads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropImageUi.class).putExtra("path", photo.getPath());
        CropImageUi page = Robolectric.buildActivity(CropImageUi.class, crop).setup().get();
        // Each assert follows its own click, so a button that writes the wrong code fails at that
        // step. The last click puts the ratio back to 1.
        page.findViewById(R.id.three).performClick();
        assertEquals(3, ZenmeNiaUi.canvasRatio);
        page.findViewById(R.id.four).performClick();
        assertEquals(2, ZenmeNiaUi.canvasRatio);
        page.findViewById(R.id.one).performClick();
        assertEquals(1, ZenmeNiaUi.canvasRatio);
    }

    /** A file that does not decode closes the crop screen before its buttons are wired. */
    @Test
    public void cropOfAnUndecodableFileClosesWithoutSettingUpTheButtons() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.png");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Plain text bytes give the decoder nothing it can read as an image.
            out.write("not a picture".getBytes());
        }
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropImageUi.class).putExtra("path", bad.getPath());
        CropImageUi page = Robolectric.buildActivity(CropImageUi.class, crop).setup().get();
        // isFinishing is already true after setup, which shows finish was called while the
        // activity was being created.
        assertTrue(page.isFinishing());
        // The ok button having no listener shows that setup stopped before the buttons were wired.
        assertFalse(page.findViewById(R.id.crop_ok).hasOnClickListeners());
    }
}
