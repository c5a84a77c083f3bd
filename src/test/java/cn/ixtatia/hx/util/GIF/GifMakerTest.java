/*
 * Tests GifMaker.buildFrameLists, which turns each sticker's comma-separated frame times in
 * seconds into a list of GifFrame with delays in milliseconds and positions in that sticker's own
 * loop. Both tests give every sticker a list of the same length, so index i is one output frame
 * across all stickers.
 */
package cn.ixtatia.hx.util.GIF;

import static org.junit.Assert.*;

import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** How GifMaker lines up the frames of several animated stickers before they are encoded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the same sandbox as the other tests that load GifMaker's native encoder
public class GifMakerTest {
    /**
     * The png names id_0.png, id_1.png and so on are built to match the number of frame times.
     */
    static EleAttributeBean sticker(long id, String times) {
        EleAttributeBean e = new EleAttributeBean();
        e.setEleId(id);
        e.frametimes = times;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < times.split(",").length; i++) names.append(i == 0 ? "" : ",").append(id).append('_').append(i).append(".png");
        e.setPngfilenames(names.toString());
        return e;
    }

    @Test
    public void shortLoopsRepeatToTheirCommonLength() {
        List<List<GifFrame>> lists = GifMaker.buildFrameLists(Arrays.asList(sticker(1, "0.1,0.1"), sticker(2, "0.1,0.1,0.1")));
        // Loops of two and three frames each repeat to 6 = lcm(2, 3) frames.
        assertEquals(6, lists.get(0).size());
        assertEquals(6, lists.get(1).size());
        // Position is the index in the sticker's own loop: frame 5 of the 3-frame sticker is 5 mod
        // 3 = 2, and frame 4 of the 2-frame sticker is 4 mod 2 = 0.
        assertEquals(2, lists.get(1).get(5).getPosition());
        assertEquals(0, lists.get(0).get(4).getPosition());
        // A frame time of 0.1 seconds becomes a 100 ms delay.
        assertEquals(100, lists.get(1).get(3).getDelayTime());
    }

    @Test
    public void longLoopsAreCutToSharedDelays() {
        // 7 and 8 frames: a common loop of 56 frames is too long (> 48), so frames are split instead
        List<List<GifFrame>> lists = GifMaker.buildFrameLists(Arrays.asList(sticker(1, "0.1,0.1,0.1,0.1,0.1,0.1,0.1"),
                sticker(2, "0.15,0.1,0.1,0.1,0.1,0.1,0.1,0.1")));
        List<GifFrame> a = lists.get(0), b = lists.get(1);
        // Both stickers are cut at the same points, so at every index their delays are equal.
        assertEquals(b.size(), a.size());
        int total = 0;
        for (int i = 0; i < b.size(); i++) {
            assertEquals("frame " + i, b.get(i).getDelayTime(), a.get(i).getDelayTime());
            total += b.get(i).getDelayTime();
        }
        // The total is one pass of the longer loop: 150 + 7 × 100 = 850 ms.
        assertEquals(850, total);
        // The first shared delay is 50 ms, the greatest common divisor of 150 and 100, so the
        // second sticker's 150 ms first frame spans more than one slot and slot 1 still shows its
        // position 0.
        assertEquals(50, b.get(0).getDelayTime());
        assertEquals(0, b.get(1).getPosition());
    }
}
