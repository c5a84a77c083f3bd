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

    /** Package 40002 picked (its detail kept as a pick keeps it): the material button shows its tab's elements; a tap puts the animated element on the canvas. */
    @Test
    public void picksAnAnimatedElementOntoTheCanvas() throws Exception {
        UserTestSupport.server();
        cn.ixtatia.hx.AppPrefs.savePackageInfo(V2CommunityTest.ask("acname", "yxs3_packageinfo_detail", "packageid", "40002"), "400022");
        cn.ixtatia.hx.AppPrefs.setSelectedPackage("40002", "2");
        ZenmeNiaGifActivity page = Robolectric.buildActivity(ZenmeNiaGifActivity.class).setup().get();
        page.findViewById(cn.ixtatia.hx.R.id.tool_bar_first_icon).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.VISIBLE, page.findViewById(cn.ixtatia.hx.R.id.editor_panel_layout_second).getVisibility());
        AdapterView<?> grid = null;
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof ZenmeNiaGifActivity.ElementPage) grid = (AdapterView<?>) f.getView();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("转圈", ((cn.ixtatia.hx.bean.PackageInfoBean.elelist) grid.getAdapter().getItem(0)).getGifname());
        grid.performItemClick(null, 0, 0);
        UserTestSupport.waitFor(() -> page.zenmeniaFrame.getChildCount() == 1);
        assertEquals(42003L, page.getSelectedView().elementInfo.getEleid());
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

    /** Waits until the sticker's loading animation thread (it runs while the online text's picture loads) has ended and its last frame is shown, so it posts nothing into a later test. */
    private static void loadingAnimationEnded() {
        UserTestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(GifHSuperImageView.class.getName() + "$"))));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Types 你好 in the text dialog (its 文字 button) and returns the style list once its three styles are in. */
    private static AdapterView<?> typeTextAndOpenStyles(ZenmeNiaGifActivity page) {
        page.findViewById(cn.ixtatia.hx.R.id.tool_bar_fourth_icon).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(cn.ixtatia.hx.R.id.text_edit_input)).setText("你好");
        dialog.findViewById(cn.ixtatia.hx.R.id.text_edit_ok).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AdapterView<?> styles = page.findViewById(cn.ixtatia.hx.R.id.listview);
        UserTestSupport.waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getCount() == 3);
        return styles;
    }

    /** Words typed in the text dialog (its 文字 button) and set in an online style get their picture from the image host: the words drawn on the server. */
    @Test
    public void drawsTextInAnOnlineStyle() {
        UserTestSupport.server();
        ZenmeNiaGifActivity page = Robolectric.buildActivity(ZenmeNiaGifActivity.class).setup().get();
        AdapterView<?> styles = typeTextAndOpenStyles(page);
        page.styleItemClickListener.onItemClick(styles, styles.getChildAt(1), 1, 1);   // the style list's pick (its rows have no size to tap here)
        GifHSuperImageView text = page.getSelectedView();
        UserTestSupport.waitFor(() -> text.onlineTextImgPath.contains("/v2/text/"));
        assertTrue(text.onlineTextView);
        assertEquals(80001, text.onlineFont.getId());
        assertEquals("你好", text.onlineFont.getFont_text());
        loadingAnimationEnded();
    }

    /** Words in an online style given the black outline get a new picture from the image host, not the one kept for that size. */
    @Test
    public void outlinedOnlineTextGetsANewPicture() {
        UserTestSupport.server();
        ZenmeNiaGifActivity page = Robolectric.buildActivity(ZenmeNiaGifActivity.class).setup().get();
        AdapterView<?> styles = typeTextAndOpenStyles(page);
        GifHSuperImageView text = page.getSelectedView();
        android.graphics.Bitmap local = text.mBitmap;
        page.styleItemClickListener.onItemClick(styles, styles.getChildAt(1), 1, 1);
        UserTestSupport.waitFor(() -> text.onlineTextImgPath.contains("/v2/text/") && text.mBitmap != local);
        String plain = text.onlineTextImgPath;
        android.graphics.Bitmap shown = text.mBitmap;
        page.findViewById(cn.ixtatia.hx.R.id.black_stroke_button).performClick();
        UserTestSupport.waitFor(() -> !text.onlineTextImgPath.equals(plain) && text.mBitmap != shown);
        loadingAnimationEnded();
    }

    /** The effects tab (效果) opens with no sticker on the canvas: its panel shows, no marker is lit. */
    @Test
    public void opensEffectsTabWithNoSticker() {
        UserTestSupport.server();
        ZenmeNiaGifActivity page = Robolectric.buildActivity(ZenmeNiaGifActivity.class).setup().get();
        page.findViewById(cn.ixtatia.hx.R.id.page_title_fourth_text).performClick();
        assertEquals(4, page.toolMode);
        assertEquals(android.view.View.GONE, page.findViewById(cn.ixtatia.hx.R.id.black_stroke_icon).getVisibility());
    }

    /** The style tab (its list still empty) loads the text styles, not the typefaces. */
    @Test
    public void styleTabLoadsStylesWhenEmpty() {
        UserTestSupport.server();
        ZenmeNiaGifActivity page = Robolectric.buildActivity(ZenmeNiaGifActivity.class).setup().get();
        UserTestSupport.waitFor(() -> page.styleAdapter != null && page.fontAdapter != null);
        page.styleAdapter = new cn.ixtatia.hx.android.adapter.TypefaceAdapter(page, new ArrayList<>());
        page.findViewById(cn.ixtatia.hx.R.id.page_title_first_text).performClick();
        UserTestSupport.waitFor(() -> page.styleAdapter.getList().size() == 3);
        assertEquals("描边白字", page.styleAdapter.getList().get(1).getFont_text());
    }
}
