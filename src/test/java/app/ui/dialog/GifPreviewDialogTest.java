/*
 * Builds a saved production holding one animated sticker of two frames. It then checks that
 * GifPreviewDialog encodes it into a GIF file and a thumbnail. It also checks that an encode cut
 * short by disposing its subscriber does not stop a second encode from completing. The setup
 * writes PNG frames under StorageUtil.pngDir and stores the sticker through PreferenceRepository's
 * production cache. Native graphics mode gives real bitmap pixels and real PNG compression.
 */
package app.ui.dialog;

import static cn.ixtatia.hx.UserTestSupport.waitFor;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.StorageUtil;
import app.zenmenia.render.StickerView;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.ui.pinda.GifEditorTest;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifLocalPathBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The meme editor's GIF: an animated sticker's frames (0.1 s and 0.2 s) become a looping GIF of 100 ms frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifPreviewDialogTest {
    /** A production of one animated sticker of two frames (0.1 s and 0.2 s). */
    static void animatedSticker() throws Exception {
        // Starts the test server and sets up the preference helper before anything is stored
        // through PreferenceRepository.
        UserTestSupport.server();
        PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        // Reports external storage as mounted before the app directories, among them pngDir used
        // below, are created.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication());
        int[] colors = {Color.GREEN, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bm.eraseColor(colors[i]);
            // Frames mc0.png (green) and mc1.png (blue) are solid 60×60 squares; their names match
            // the comma-separated list given to setPngfilenames.
            try (FileOutputStream out = new FileOutputStream(StorageUtil.pngDir + "mc" + i + ".png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
        }
        EleAttributeBean mc = new EleAttributeBean();
        mc.setEleId(7);
        mc.setMcEle(true);
        // Frame times in seconds, one per PNG name: 0.1 s for mc0 and 0.2 s for mc1.
        mc.frametimes = "0.1,0.2";
        mc.setPngfilenames("mc0.png,mc1.png");
        mc.setImgPath(StorageUtil.pngDir + "mc0.png");
        mc.setCx(150);
        mc.setCy(150);
        PreferenceRepository.INSTANCE.setZenmeniaType(1);
        PreferenceRepository.INSTANCE.setZenmeniaLayoutType(1);
        // The cached production is a list of one sticker builder carrying this attribute.
        PreferenceRepository.INSTANCE.setProductionCache(Arrays.asList(new StickerView.StickerBuilder().setAttribute(mc)));
    }

    @Test
    public void animatedStickerBecomesAGif() throws Exception {
        animatedSticker();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GifPreviewDialog dialog = new GifPreviewDialog();
        dialog.show(host.getSupportFragmentManager(), "gif");    // as ZenmeNiaActivity's done button does
        // The visible next button is taken as the sign that encoding has finished and gifPathBean
        // is filled in.
        waitFor(() -> dialog.nextView != null && dialog.nextView.getVisibility() == View.VISIBLE);
        byte[] gif = Files.readAllBytes(new File(dialog.gifPathBean.getGifPath()).toPath());
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        // GIF delays count hundredths of a second: 0.1 s gives one frame of 10, and 0.2 s gives
        // two frames of 10, so three 100 ms frames in all.
        assertEquals(Arrays.asList(10, 10, 10), GifEditorTest.delays(gif));
        assertTrue(new File(dialog.gifPathBean.getThumbnailPath()).length() > 0);
    }

    /** The preview closed while it encodes: its encoder is closed, so the next GIF is made. */
    @Test
    public void closedWhileEncodingThenTheNextGifIsMade() throws Exception {
        animatedSticker();
        GifPreviewDialog dialog = new GifPreviewDialog();
        dialog.gifPathBean = new GifLocalPathBean(StorageUtil.gifDir + "first");
        // Encoding runs on its own thread, and the subscriber disposes itself at progress 1. This
        // cuts the encode off after its first frame.
        Thread encoding = new Thread(() -> dialog.buildGifFromProduction(dialog.gifPathBean.getGifPath()).subscribe(new DisposableSubscriber<GifPreviewDialog.GifProgress>() {
            @Override public void onNext(GifPreviewDialog.GifProgress p) { if (p.progress == 1) dispose(); }   // as onDismiss does after a frame
            @Override public void onError(Throwable t) { }
            @Override public void onComplete() { }
        }));
        encoding.start();
        // Waits up to 10 s for that thread; join returns quietly if the time runs out.
        encoding.join(10000);
        dialog.gifPathBean = new GifLocalPathBean(StorageUtil.gifDir + "second");
        // A new encode to a different path must complete without error within 10 s, after the
        // earlier one was cut off.
        dialog.buildGifFromProduction(dialog.gifPathBean.getGifPath()).subscribeOn(Schedulers.io()).test()
                .awaitDone(10, TimeUnit.SECONDS).assertNoErrors().assertComplete();
    }
}
