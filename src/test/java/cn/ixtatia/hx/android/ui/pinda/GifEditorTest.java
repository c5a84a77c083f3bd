/*
 * Exercises the GIF editor ZenmeNiaAnimActivity with real pixels: adding a photo, text and an
 * animated sticker to a frame, copying, inserting and deleting frames, choosing a frame's
 * duration, writing the GIF file, checking its bytes and handing it to the publish screen. open
 * prepares the test server, preferences, storage permission, app directories and a saved draft,
 * then starts the editor from a host activity; every test calls it first and then works through
 * field a. delays walks the written GIF's blocks to read each frame's delay.
 */
package cn.ixtatia.hx.android.ui.pinda;

import static cn.ixtatia.hx.UserTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.ui.dialog.GifPreviewDialog;
import app.ui.dialog.TextEditDialog;
import app.util.StorageUtil;
import app.zenmenia.ui.EleListFragment;
import cn.ixtatia.hx.android.ui.zenmenia.ComposeTest;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.ui.publish.PublishActivity;
import cn.ixtatia.hx.data.bean.zenmenia.GifLocalPathBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.local.PreferenceLocalDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** GIF editor: frames from an album photo and text, frame copy/insert/delete, a frame's duration, preview, GIF file, publish. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real pixels: the frames are composed, scaled and read back
public class GifEditorTest {
    /**
     * The editor under test, set by open.
     */
    ZenmeNiaAnimActivity a;

    /**
     * draft is the saved GIF draft JSON, or an empty string for none.
     */
    void open(String draft) {
        UserTestSupport.server();
        PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        // Storage permission is granted up front so the editor has it when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ZenmeNiaAnimActivity.STORAGE_PERMISSIONS);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new StorageUtil().createAppDirs(RuntimeEnvironment.getApplication()); // as WelcomeActivity does
        PreferenceLocalDataSource.INSTANCE.setZenmeniaCache(2, draft);   // a saved GIF draft, or none
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZenmeNiaAnimActivity.start(host);   // as MainAddDialog's GIF entry does
        a = Robolectric.buildActivity(ZenmeNiaAnimActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits until the frame adapter holds two frames, the count for both the empty start and
        // the two-frame draft used below.
        waitFor(() -> a.gifAdapter.getItemCount() == 2);
    }

    /**
     * Clicks a view of the editor, then runs the main looper so posted work and dialogs take
     * effect before the next step.
     */
    void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the latest dialog through its hbtn2 button.
     */
    void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.hbtn2).performClick();
    }

    @Test
    public void makeAGifAndPublishIt() throws Exception {
        open("");
        // an album photo (AlbumActivity's crop answers request 50 with its path)
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // A 120 x 90 solid red PNG is written to the cache dir and its path handed to the editor
        // as the crop result.
        Bitmap bm = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
        a.onActivityResult(50, Activity.RESULT_OK, new Intent().putExtra("url", photo.getPath()));
        // text on the frame
        click(R.id.ivAddText);
        TextEditDialog input = (TextEditDialog) a.getSupportFragmentManager().findFragmentByTag("input");
        ((EditText) input.rootView.findViewById(R.id.addTextEdt)).setText("加油");
        // Confirming the text adds a second element after the photo.
        input.rootView.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> a.canvas.getEleDataList().size() == 2);
        // an animated sticker of the config's package (转圈: its frames come in the zip the element names)
        PreferenceRepository.INSTANCE.setSelectedPkg(null);
        PreferenceRepository.INSTANCE.setDefaultMcPkg(AppRepository.INSTANCE.appConfig().blockingFirst().getData().getDefaultMcPkg());
        click(R.id.ivAddEle);
        waitFor(() -> ComposeTest.eleList(a.getSupportFragmentManager()) != null);
        EleListFragment stickers = ComposeTest.eleList(a.getSupportFragmentManager());
        stickers.eleList.measure(0, 0);
        stickers.eleList.layout(0, 0, 480, 800);
        assertEquals("转圈", stickers.adapter.eles.get(0).getGifname());
        // its play loads the GIF (not on the server) with the still url_150 as thumbnail, which shows
        stickers.eleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlay).performClick();
        stickers.eleList.measure(0, 0);
        stickers.eleList.layout(0, 0, 480, 800);
        // After the play tap and a fresh layout, the play button must be selected and the row's
        // image must then load.
        assertTrue(stickers.eleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlay).isSelected());
        waitFor(() -> ((ImageView) stickers.eleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivEle)).getDrawable() != null);
        stickers.eleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivEle).performClick();
        // Tapping the sticker adds the third element and writes its frame images to pngDir, the
        // first of which is checked by name.
        waitFor(() -> a.canvas.getEleDataList().size() == 3);
        assertTrue(new File(StorageUtil.pngDir, "42003_1.png").isFile());

        click(R.id.frameCopy);      // frame 2 = copy of frame 1
        click(R.id.frameInsert);    // frame 3, empty
        assertEquals(4, a.gifAdapter.getItemCount());
        click(R.id.frameDel);       // asks first
        confirmDialog();
        // Two frames were added and one deleted after confirming, leaving three.
        assertEquals(3, a.gifAdapter.getItemCount());
        // frame 1 lasts 2 s (the picker offers 0.1 .. 2 s)
        a.gifAdapter.listener.onFramePlay(0, 100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment pick = a.getSupportFragmentManager().findFragmentByTag("pick");
        assertTrue(pick.getView().findViewById(R.id.iv01).isSelected());
        pick.getView().findViewById(R.id.iv20).performClick();
        assertEquals(2000, a.gifAdapter.cache.getFrameList().get(0).getDelayTime());

        // Done composes the frames into a GIF and shows the preview, whose next button becomes
        // visible once the file is written.
        click(R.id.ivDone);
        GifPreviewDialog preview = (GifPreviewDialog) a.getSupportFragmentManager().findFragmentByTag("gif");
        waitFor(() -> preview.nextView.getVisibility() == View.VISIBLE);
        GifLocalPathBean path = preview.gifPathBean;
        assertTrue(path.getGifPath().startsWith(StorageUtil.gifDir));
        byte[] gif = Files.readAllBytes(new File(path.getGifPath()).toPath());
        // A GIF starts with the six-byte signature, followed by the width in bytes 6 and 7, low
        // byte first.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        assertEquals(400, (gif[6] & 255) | (gif[7] & 255) << 8);      // layout 1:1 gives 400 x 400
        List<Integer> delays = delays(gif);
        // One delay per frame, and three frames remain.
        assertEquals(3, delays.size());
        assertEquals(Integer.valueOf(200), delays.get(0));           // 2000 ms in 1/100 s
        // Frame 2, copied from frame 1 before its change, keeps 100 ms, written as 10 hundredths.
        assertEquals(Integer.valueOf(10), delays.get(1));
        preview.nextView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        // The publish screen receives the same file through the gif extra.
        assertEquals(path.getGifPath(), ((GifLocalPathBean) next.getSerializableExtra("gif")).getGifPath());
    }

    @Test
    public void nothingToPreviewLastFrameStaysStartAgain() {
        open("");
        click(R.id.ivDone);         // no element on any frame: a tip, no preview
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.ui.dialog.TipDialog2);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("gif"));
        click(R.id.frameDel);
        confirmDialog();
        click(R.id.frameDel);
        confirmDialog();            // one frame left: deleting it is refused
        assertEquals(1, a.gifAdapter.getItemCount());
        a.gifPages.headerMenuView.findViewById(R.id.rest).performClick();   // the pull-out menu's "start again"
        confirmDialog();
        // Starting again resets the editor to two frames.
        assertEquals(2, a.gifAdapter.getItemCount());
    }

    @Test
    public void draftDelaysOutsideThePickersValues() {
        // A draft whose delays, 0 and 350 ms, are not among the picker's values.
        open("{\"layoutType\":1,\"selectedFrame\":0,\"frameList\":[{\"delayTime\":0},{\"delayTime\":350}]}");
        assertEquals(100, a.gifAdapter.cache.getFrameList().get(0).getDelayTime());   // 0 reads as 0.1 s
        a.gifAdapter.listener.onFramePlay(1, 350);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View pick = a.getSupportFragmentManager().findFragmentByTag("pick").getView();
        // 350 ms matches none of the five choices, so none is selected.
        for (int id : new int[]{R.id.iv01, R.id.iv02, R.id.iv05, R.id.iv10, R.id.iv20}) assertFalse(pick.findViewById(id).isSelected());
        pick.findViewById(R.id.iv05).performClick();
        // Picking iv05 stores 500 ms on frame 1.
        assertEquals(500, a.gifAdapter.cache.getFrameList().get(1).getDelayTime());
    }

    @Test
    public void fontRowsWithoutAnIconShowTheFontName() {
        open("");
        // The typeface list needs a manual measure and layout before a holder exists.
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.rvTypefaceList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 200);
        android.widget.TextView label = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text);
        assertEquals(View.VISIBLE, label.getVisibility());
        // Row 0's label shows fontNames[0].
        assertEquals(app.core.font.FontData.fontNames[0], label.getText().toString());
    }

    /** The delay of each image, in 1/100 s, from the GIF's graphic control extensions. */
    public static List<Integer> delays(byte[] g) {
        List<Integer> out = new ArrayList<>();
        // Skips the 13-byte header and logical screen descriptor, plus the global colour table
        // when bit 0x80 of the packed byte at index 10 is set; the table holds 2^(n+1) three-byte
        // entries for the low three bits n, so n = 7 gives 3 << 8 = 768 bytes and the first block
        // at 781.
        int p = 13 + ((g[10] & 0x80) != 0 ? 3 << ((g[10] & 7) + 1) : 0);
        // Walks block by block until the 0x3B trailer or the end of the array.
        while (p < g.length && g[p] != 0x3B) {
            if (g[p] == 0x21) {
                // In a graphic control extension (label 0xF9) the delay follows the block size and
                // packed bytes, low byte first, so bytes 0x2C 0x01 read as 300.
                if ((g[p + 1] & 255) == 0xF9) out.add((g[p + 4] & 255) | (g[p + 5] & 255) << 8);
                // Skips introducer and label, then each sub-block by its length byte plus one up
                // to the zero terminator, which the following p++ passes.
                p += 2;
                while (g[p] != 0) p += (g[p] & 255) + 1;
                p++;
            } else {                // image: descriptor, optional local table, LZW size, data blocks
                // Packed field of the ten-byte image descriptor; its high bit and low three bits
                // size a local colour table the same way as the global one.
                int flags = g[p + 9];
                // The final 1 skips the LZW minimum code size byte that precedes the data
                // sub-blocks.
                p += 10 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0) + 1;
                while (g[p] != 0) p += (g[p] & 255) + 1;
                p++;
            }
        }
        return out;
    }
}
