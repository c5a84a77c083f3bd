/*
 * Checks GifMaker on a real view tree. Element views implement GifMaker.McFrames and stand in for
 * animated canvas elements: each counts the frames shown and can fail on demand. prapareRes is
 * called before make. make returns the GIF file's path or null, removeFile deletes that file, and
 * after stop, make returns null.
 */
package cn.ixtatia.hx.util.GIF;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The text editor's GIF of its canvas: every frame-set element runs through the common loop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifMakerCanvasTest {
    /**
     * getPngFrameCount returns the fixed count; showPngFrame returns false for a 4-frame element
     * and throws on frame 1 while broken is set.
     */
    static class Element extends View implements GifMaker.McFrames {
        final int count;
        int shown;

        Element(int count) {
            super(RuntimeEnvironment.getApplication());
            this.count = count;
        }

        public int getPngFrameCount() {
            return count;
        }

        boolean broken;

        public boolean showPngFrame(int index) {
            if (broken && index == 1) {
                throw new IllegalStateException("frame 1");
            }
            shown++;
            return count != 4;   // a 4-frame element stands for one whose frame file is unreadable
        }
    }

    @Test
    public void makesTheLcmOfTheFrameCountsAndStopsOnRequest() {
        FrameLayout canvas = new FrameLayout(RuntimeEnvironment.getApplication());
        canvas.addView(new Element(2));
        canvas.addView(new Element(3));
        canvas.layout(0, 0, 120, 160);
        final int[] progress = new int[2];
        GifMaker maker = new GifMaker(canvas, canvas, 2);
        maker.setOnGifProgressListener(new GifMaker.OnGifProgressListener() {
            public void OnGifProgress(int done, int max) {
                progress[0] = done;
                progress[1] = max;
            }

            public void makeFial() {
                fail("made no gif");
            }

            public void complete() {
            }
        });
        assertTrue(maker.prapareRes());
        String path = maker.make();
        // Frame counts 2 and 3 give a loop of lcm(2, 3) = 6 frames, so the last progress call
        // reports 6 of 6.
        assertEquals(6, progress[0]);
        assertEquals(6, progress[1]);
        // More than 6 bytes, since a GIF's header signature alone takes 6, so something beyond the
        // header was written.
        assertTrue(new File(path).length() > 6);
        maker.removeFile();
        assertFalse(new File(path).exists());

        maker.stop();
        assertNull(maker.make());

        canvas.addView(new Element(4));
        // The added 4-frame element's showPngFrame returns false, so preparing fails.
        assertFalse(maker.prapareRes());
    }

    @Test
    public void aFrameThatFailsStillLetsTheNextGifBeMade() {
        FrameLayout canvas = new FrameLayout(RuntimeEnvironment.getApplication());
        Element element = new Element(2);
        canvas.addView(element);
        canvas.layout(0, 0, 120, 160);
        GifMaker maker = new GifMaker(canvas, canvas, 2);
        assertTrue(maker.prapareRes());
        // broken is set after prapareRes, so the failure happens during make, on frame 1.
        element.broken = true;
        assertNull(maker.make());
        maker.removeFile();

        element.broken = false;
        String path = maker.make();
        assertNotNull(path);   // the encoder left open by the failed GIF would refuse this one
        assertTrue(new File(path).length() > 6);
        maker.removeFile();
    }
}
