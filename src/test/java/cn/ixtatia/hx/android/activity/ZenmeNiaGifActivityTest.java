package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.widget.AdapterView;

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

    /** A text sticker set in an online style gets its picture from the image host: the words drawn on the server. */
    @Test
    public void drawsTextInAnOnlineStyle() {
        UserTestSupport.server();
        ZenmeNiaGifActivity page = Robolectric.buildActivity(ZenmeNiaGifActivity.class).setup().get();
        page.handleTextResult(new Intent().putExtra("add_text", new ArrayList<String>(Arrays.asList("你好")))
                .putExtra("fontsize", 30).putExtra("colorv", "#000000").putExtra("realtext", "你好"));
        AdapterView<?> styles = page.findViewById(cn.ixtatia.hx.R.id.listview);
        UserTestSupport.waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getCount() == 3);
        page.styleItemClickListener.onItemClick(styles, styles.getChildAt(1), 1, 1);   // the style list's pick (its rows have no size to tap here)
        GifHSuperImageView text = page.getSelectedView();
        UserTestSupport.waitFor(() -> text.onlineTextImgPath.contains("/v2/text/"));
        assertTrue(text.onlineTextView);
        assertEquals(80001, text.onlineFont.getId());
        assertEquals("你好", text.onlineFont.getFont_text());
    }
}
