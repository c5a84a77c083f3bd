/*
 * Drives CartoonActivity under Robolectric with native graphics. The first test writes a
 * single-colour PNG, opens the activity on it, applies the filter behind fifter1 and confirms with
 * ivDone. It then decodes the returned file and checks its width and the centre pixel against the
 * posterised levels. The second test starts the activity on a path that was never written, taps
 * two filters, and expects no exception and a null sourceBitmap.
 */
package cn.ixtatia.hx.android.ui.zenmenia;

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

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Cartoon filter: colours cut to a few levels on the paper texture, the result handed back to the editor. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CartoonFilterTest {

    @Test
    public void cartoonFilterPosterisesThePhotoAndReturnsIt() throws Exception {
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        // Storage reads as mounted and the post folder exists before the activity runs, so the
        // StorageUtil paths used for input and output are in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StorageUtil.postDir).mkdirs();
        // A flat 120x90 image of one colour, so the sampled centre pixel (60,45) lies in an area
        // with no edges at all.
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 60, 40));
        File photo = new File(StorageUtil.takePhotoDir, "in.png");
        try (FileOutputStream o = new FileOutputStream(photo)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        // The input path travels in the file_name extra, the same key the result intent is read
        // with below.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CartoonActivity.class).putExtra("file_name", photo.getPath());
        CartoonActivity a = Robolectric.buildActivity(CartoonActivity.class, in).setup().get();
        a.findViewById(R.id.fifter1).performClick();
        a.findViewById(R.id.ivDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result path is decoded from disk, so the assertions check the file the activity
        // wrote rather than any bitmap held in memory.
        Bitmap out = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra("file_name"));
        assertEquals(120, out.getWidth());
        int p = out.getPixel(60, 45);
        // 200/60/40 fall to the levels 178/76/25, a flat area keeps the sketch white, the paper shades a little
        assertTrue(Color.red(p) <= 178 && Color.red(p) > 140);
        assertTrue(Color.green(p) <= 76 && Color.blue(p) <= 25);
    }

    @Test
    public void filtersOnAMissingPhotoDoNotCrash() {
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        // gone.png is never written, and this test sets up no storage, so decoding the source
        // finds nothing.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CartoonActivity.class).putExtra("file_name", new File(StorageUtil.takePhotoDir, "gone.png").getPath());
        CartoonActivity a = Robolectric.buildActivity(CartoonActivity.class, in).setup().get();
        a.findViewById(R.id.fifter1).performClick();
        // A second filter on the same missing source checks that repeated filter runs also return
        // without throwing.
        a.findViewById(R.id.fifter3).performClick();
        // sourceBitmap stays null when the file could not be decoded.
        assertNull(a.sourceBitmap);
    }
}
