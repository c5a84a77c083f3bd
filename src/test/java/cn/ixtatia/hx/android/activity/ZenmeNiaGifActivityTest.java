package cn.ixtatia.hx.android.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.widget.waterfall.GifHSuperImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ZenmeNiaGifActivityTest {

    /** Text typed in the text dialog lands on the GIF canvas as a selected text sticker; black outline toggles on it. */
    @Test
    public void addsTextStickerAndOutlinesIt() {
        UserTestSupport.server();
        ZenmeNiaGifActivity page = Robolectric.buildActivity(ZenmeNiaGifActivity.class).setup().get();
        Intent data = new Intent().putExtra("add_text", new ArrayList<String>(Arrays.asList("你好")))
                .putExtra("fontsize", 30).putExtra("colorv", "#000000").putExtra("realtext", "你好");
        page.handleTextResult(data);
        assertEquals(1, page.zenmeniaFrame.getChildCount());
        GifHSuperImageView text = page.getSelectedView();
        assertTrue(text.textView);
        page.findViewById(cn.ixtatia.hx.R.id.black_stroke_button).performClick();
        assertEquals(1, text.mbindex);
    }

    /** The style and font lists fill from the older server's text styles and typefaces (row 0 is the plain one). */
    @Test
    public void fillsStyleAndFontLists() {
        UserTestSupport.server();
        ZenmeNiaGifActivity page = Robolectric.buildActivity(ZenmeNiaGifActivity.class).setup().get();
        UserTestSupport.waitFor(() -> page.styleAdapter != null && page.fontAdapter != null);
        assertEquals(3, page.styleAdapter.getList().size());
        assertEquals("描边白字", page.styleAdapter.getList().get(1).getFont_text());
        assertEquals(4, page.fontAdapter.getList().size());
        assertEquals(2, page.fontAdapter.getList().get(1).getFontType());
    }
}
