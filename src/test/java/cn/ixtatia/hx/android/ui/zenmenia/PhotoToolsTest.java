/*
 * Covers the photo tools under Robolectric. setUp writes a two-coloured 120x90 PNG, and runCartoon
 * runs CartoonActivity on it with one filter and returns the result intent. The tests check pixels
 * from the sketch filter and from fifter2, which keeps the input colours. They check the crop
 * screen handing its file to the cartoon screen and passing that result back. They also check the
 * crop screen closing on an undecodable file and framing correctly on a short screen. The last
 * test covers the text dialog's handling of empty, multi-line and unchanged input.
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
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.TextEditDialog;
import app.util.StorageUtil;
import cn.ixtatia.hx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Photo tools: crop hands on to the cartoon filter, whose result goes back; text entry rules. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class PhotoToolsTest {
    /**
     * Path of the fixture image written in setUp, used by the filter tests and the crop tests.
     */
    File photo;

    @Before
    public void setUp() throws Exception {
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StorageUtil.postDir).mkdirs();
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // The left half (x below 60) is one colour and the right half another, so column 60 is the
        // only colour edge and x=20 lies in a flat area.
        for (int x = 0; x < 120; x++) for (int y = 0; y < 90; y++) b.setPixel(x, y, x < 60 ? Color.rgb(200, 60, 40) : Color.rgb(30, 90, 220));
        photo = new File(StorageUtil.takePhotoDir, "in.png");
        try (FileOutputStream o = new FileOutputStream(photo)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    /**
     * Builds CartoonActivity on the fixture, taps the given filter and then Done, asserts
     * RESULT_OK and returns the result intent, whose file_name names the written output.
     */
    Intent runCartoon(int filterId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CartoonActivity.class).putExtra("file_name", photo.getPath());
        CartoonActivity a = Robolectric.buildActivity(CartoonActivity.class, in).setup().get();
        a.findViewById(filterId).performClick();
        a.findViewById(R.id.ivDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void sketchFilterWritesGreyLineImageAndReturnsIt() {
        Bitmap out = BitmapFactory.decodeFile(runCartoon(R.id.fifter3).getStringExtra("file_name"));
        assertEquals(120, out.getWidth());
        // (20,45) sits in the flat left half; (60,45) is the first column of the right half, right
        // at the colour boundary.
        int flat = out.getPixel(20, 45), edge = out.getPixel(60, 45);
        // A grey pixel has equal channels, so red equal to blue in a flat area shows the sketch
        // output is grey.
        assertEquals(Color.red(flat), Color.blue(flat));
        // The edge pixel must be darker than the flat one, which is where the lines are drawn.
        assertTrue(Color.red(edge) < Color.red(flat));
        Bitmap orig = BitmapFactory.decodeFile(runCartoon(R.id.fifter2).getStringExtra("file_name"));
        // fifter2 keeps pixels as they were: the flat left half returns its exact input colour.
        assertEquals(Color.rgb(200, 60, 40), orig.getPixel(20, 45));
    }

    @Test
    public void cropSavesAndOpensCartoonThenPassesItsResultBack() {
        // EXTRA_PATH carries the image to crop.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).putExtra(CropImageActivity.EXTRA_PATH, photo.getPath());
        CropImageActivity a = Robolectric.buildActivity(CropImageActivity.class, in).setup().get();
        a.findViewById(R.id.ivDone).performClick();
        // nextStarted polls, since the cartoon screen may be started some time after the click.
        Intent next = nextStarted(a);
        assertEquals(CartoonActivity.class.getName(), next.getComponent().getClassName());
        // The cropped image must already be on disk and non-empty when CartoonActivity is started
        // with it.
        assertTrue(new File(next.getStringExtra("file_name")).length() > 0);
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("file_name", "x.png"));
        assertTrue(a.isFinishing());
        // The cartoon result is fed back, after which the crop screen finishes and forwards the
        // same file_name unchanged.
        assertEquals("x.png", shadowOf(a).getResultIntent().getStringExtra("file_name"));
    }

    /** A file that does not decode closes the crop screen before it sets up its crop view. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // legacy bitmaps decode any file
    public void cropOfAnUndecodableFileClosesWithoutSettingUpTheFrame() throws Exception {
        File bad = new File(StorageUtil.takePhotoDir, "bad.png");
        // Plain text bytes, which BitmapFactory cannot decode under native graphics.
        try (FileOutputStream o = new FileOutputStream(bad)) { o.write("not a picture".getBytes()); }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).putExtra(CropImageActivity.EXTRA_PATH, bad.getPath());
        CropImageActivity a = Robolectric.buildActivity(CropImageActivity.class, in).setup().get();
        // The screen finishes during setup and leaves both the crop view and its drawable null.
        assertTrue(a.isFinishing());
        assertNull(a.cropImageView);
        assertNull(a.cropDrawable);
    }

    /** On a screen shorter than the square frame plus the 60dp strip, the frame's top is above the view; the crop still comes out. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h380dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // legacy bitmaps accept a negative y
    public void squareCropOnAShortScreenGivesTheFramedImage() {
        // The layout type is set before the crop screen is built, so it is in effect from setup.
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.setZenmeniaLayoutType(1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).putExtra(CropImageActivity.EXTRA_PATH, photo.getPath());
        cn.ixtatia.hx.android.ui.widget.cropImage.CropImageView v = Robolectric.buildActivity(CropImageActivity.class, in).setup().get().cropImageView;
        // The view is drawn once onto an off-screen bitmap of its own size before boundsRect is
        // read.
        v.draw(new android.graphics.Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(v.boundsRect.top < 0);
        // The crop still comes out 720 pixels wide with the frame's top above the view.
        assertEquals(720, v.getCropImage().getWidth());
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 20 ms between tries, so it waits
     * about 6 seconds at most; it returns null if no activity was started by then.
     */
    static Intent nextStarted(Activity a) {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) { shadowOf(Looper.getMainLooper()).idle(); next = shadowOf(a).getNextStartedActivity(); if (next == null) try { Thread.sleep(20); } catch (InterruptedException e) { } }
        return next;
    }

    @Test
    public void textEntrySplitsLinesAndRejectsEmptyOrUnchanged() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        TextEditDialog d = TextEditDialog.newInstance("");
        // Each call is recorded as content, line count and update flag joined by bars.
        d.setListener((lines, content, update) -> got.add(content + "|" + lines.size() + "|" + update));
        d.show(host.getSupportFragmentManager(), "t");
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with empty text calls no listener, so got stays empty.
        d.rootView.findViewById(R.id.nextBtn).performClick();
        assertTrue(got.isEmpty());
        ((EditText) d.rootView.findViewById(R.id.addTextEdt)).setText("hello\nworld");
        d.rootView.findViewById(R.id.nextBtn).performClick();
        // One newline gives two lines, and the update flag is false for an entry that started
        // empty.
        assertEquals("hello\nworld|2|false", got.get(0));
        TextEditDialog e = TextEditDialog.newInstance("same");
        e.setListener((lines, content, update) -> got.add(content));
        e.show(host.getSupportFragmentManager(), "u");
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog opened with "same" and confirmed unchanged calls no listener, so got still
        // holds only the first entry.
        e.rootView.findViewById(R.id.nextBtn).performClick();
        assertEquals(1, got.size());
    }
}
