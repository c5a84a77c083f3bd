package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older editor (ZenmeNiaWenziUi) against the older server: packages and their elements, items on the canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the sandbox of the other tests that load GifMaker's native encoder (the editor does)
public class V2EditorTest {

    /** This class runs in the native-graphics sandbox, which has a server of its own: the setting goes back afterwards. */
    private String otherServer;

    @After
    public void restoreServerSetting() {
        if (otherServer == null) System.clearProperty("hx.server");
        else System.setProperty("hx.server", otherServer);
    }

    @Before
    public void signIn() {
        otherServer = System.getProperty("hx.server");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserTestSupport.loginOlder("13800000001");
    }

    static int stickers(ViewGroup canvas) {
        int n = 0;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof HSuperImageView) n++;
            else if (canvas.getChildAt(i) instanceof ViewGroup) n += stickers((ViewGroup) canvas.getChildAt(i));
        }
        return n;
    }

    /** The grid of the first tab of the package page of ZenmeNiaUi (or its GIF mode), once the package has come. */
    static android.widget.GridView editorPage(ZenmeNiaUi editor) {
        cn.ixtatia.hx.android.fragment.GroupFragment group = null;
        for (androidx.fragment.app.Fragment f : editor.getSupportFragmentManager().getFragments())
            if (f instanceof cn.ixtatia.hx.android.fragment.GroupFragment) group = (cn.ixtatia.hx.android.fragment.GroupFragment) f;
        androidx.viewpager.widget.ViewPager pages = group.viewPager;
        UserTestSupport.waitFor(() -> pages.getChildCount() > 0);
        return (android.widget.GridView) pages.getChildAt(0);
    }

    /** A finger's tap on a child of one of the editor's strips (HorizontalListView reads taps through its gesture detector). */
    static void tap(View strip, View child) {
        int[] at = new int[2];
        child.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The editor opens on the store's first package and lists its first tab's element; a tap on it puts the sticker on the canvas. */
    @Test
    public void picksPackageElementOntoCanvas() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZenmeNiaWenziUi.class).putExtra("enterType", 0);
        ZenmeNiaWenziUi page = Robolectric.buildActivity(ZenmeNiaWenziUi.class, intent).setup().get();
        AdapterView<?> strip = page.findViewById(R.id.imageGly);
        UserTestSupport.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0);
        assertEquals(1, strip.getAdapter().getCount());
        assertEquals("哈哈", ((PackageInfoBean.elelist) strip.getAdapter().getItem(0)).getGifname());
        ViewGroup canvas = page.findViewById(R.id.elementView);
        tap(strip, strip.getChildAt(0));
        UserTestSupport.waitFor(() -> stickers(canvas) == 1);
    }

    /** A package picked in its detail page comes back (result 66, as PackageDetailActivity returns it): the strip shows the animated package 40002, and a tap puts its element on the canvas. */
    @Test
    public void picksAnotherPackageIntoTheStrip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZenmeNiaWenziUi.class).putExtra("enterType", 0);
        ZenmeNiaWenziUi page = Robolectric.buildActivity(ZenmeNiaWenziUi.class, intent).setup().get();
        AdapterView<?> strip = page.findViewById(R.id.imageGly);
        UserTestSupport.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0);
        page.onActivityResult(0, 66, new Intent().putExtra("packageId", "40002").putExtra("isOnline", "2").putExtra("name", "转圈圈"));
        UserTestSupport.waitFor(() -> strip.getAdapter().getCount() == 2);
        assertEquals("转圈", ((PackageInfoBean.elelist) strip.getAdapter().getItem(0)).getGifname());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        tap(strip, strip.getChildAt(0));
        UserTestSupport.waitFor(() -> stickers(page.findViewById(R.id.elementView)) == 1);
    }

    /**
     * The text panel fills from the server: its text templates and the online typefaces (row 0 the phone's own); a template
     * tapped before any words are typed is refused, with words it sets about drawing them as a GIF; in the normal tab the typed words
     * go on the canvas in the tapped online font, drawn by the image host.
     */
    @Test
    public void fillsTextTemplatesAndTypefaces() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZenmeNiaWenziUi.class).putExtra("enterType", 0);
        ZenmeNiaWenziUi page = Robolectric.buildActivity(ZenmeNiaWenziUi.class, intent).setup().get();
        RecyclerView templates = page.findViewById(R.id.gif_wenzi_modle);
        AdapterView<?> typefaces = page.findViewById(R.id.typefaceGly);
        UserTestSupport.waitFor(() -> templates.getAdapter().getItemCount() == 2 && typefaces.getAdapter() != null && typefaces.getAdapter().getCount() == 4);
        assertEquals("宋体", ((RequestOnlineFont) typefaces.getAdapter().getItem(2)).getFont_text());

        templates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 1080, 400);
        ((ViewGroup) templates.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.str_no_length), ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) page.findViewById(R.id.addgiftext_layout)).setText("你好");
        ((ViewGroup) templates.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        android.widget.TextView tips = page.findViewById(R.id.wenzi_gif_tips);
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.wenzi_gif_loading_tips), tips.getText().toString());   // drawn off the main thread (android-gif-drawable's decoder is a device's)
        assertEquals(View.VISIBLE, page.findViewById(R.id.loding_part).getVisibility());

        page.findViewById(R.id.wenzi_normal).performClick();
        ((android.widget.EditText) page.findViewById(R.id.add_text)).setText("你好");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        tap(typefaces, typefaces.getChildAt(2));
        ViewGroup canvas = page.findViewById(R.id.elementView);
        assertEquals(1, stickers(canvas));
        HSuperImageView text = (HSuperImageView) canvas.getChildAt(canvas.getChildCount() - 1);
        UserTestSupport.waitFor(() -> text.isOnlineText && text.onlineTextImgPath.contains("/v2/text/"));
    }

    /**
     * The GIF/still chooser shows its two choices; each opens its editor and closes the chooser; the editor, given no
     * package, shows the user's default one of its kind (动图: the animated package), and a tap puts its element on the canvas.
     */
    @Test
    public void chooserOpensTheChosenEditor() {
        GIfSelChoiceActivity page = Robolectric.buildActivity(GIfSelChoiceActivity.class).setup().get();
        page.findViewById(R.id.sel_b).performClick();
        Intent gif = shadowOf(page).getNextStartedActivity();
        assertEquals(ZenmeNiaGifUi.class.getName(), gif.getComponent().getClassName());
        assertTrue(page.isFinishing());
        ZenmeNiaGifUi moving = Robolectric.buildActivity(ZenmeNiaGifUi.class, gif).setup().get();
        UserTestSupport.waitFor(() -> "转圈圈".contentEquals(((android.widget.TextView) moving.findViewById(R.id.zenmenia_package_title)).getText()));
        android.widget.GridView picks = editorPage(moving);
        assertEquals("转圈", ((PackageInfoBean.elelist) picks.getAdapter().getItem(0)).getGifname());
        picks.performItemClick(null, 0, 0);
        UserTestSupport.waitFor(() -> stickers(moving.findViewById(R.id.zenmenia_canvas)) == 1);

        GIfSelChoiceActivity again = Robolectric.buildActivity(GIfSelChoiceActivity.class).setup().get();
        again.findViewById(R.id.sel_a).performClick();
        Intent still = shadowOf(again).getNextStartedActivity();
        assertEquals(ZenmeNiaUi.class.getName(), still.getComponent().getClassName());
        ZenmeNiaUi editor = Robolectric.buildActivity(ZenmeNiaUi.class, still).setup().get();
        UserTestSupport.waitFor(() -> "熊熊日常".contentEquals(((android.widget.TextView) editor.findViewById(R.id.zenmenia_package_title)).getText()));
        assertEquals("哈哈", ((PackageInfoBean.elelist) editorPage(editor).getAdapter().getItem(0)).getGifname());
    }

    /**
     * The editor's ok hands the still work on to PublishActivity, which uploads its layers, has genImage draw the picture
     * and publishes it; a finished GIF handed on there (as the editor's Done handler starts it) is uploaded and published;
     * both then show in the user's topics.
     */
    @Test
    public void publishesTheWorkAsATopic() throws Exception {
        ZenmeNiaWenziUi editor = Robolectric.buildActivity(ZenmeNiaWenziUi.class,
                new Intent(RuntimeEnvironment.getApplication(), ZenmeNiaWenziUi.class).putExtra("enterType", 0)).setup().get();
        AdapterView<?> strip = editor.findViewById(R.id.imageGly);
        UserTestSupport.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0);
        tap(strip, strip.getChildAt(0));
        UserTestSupport.waitFor(() -> stickers(editor.findViewById(R.id.elementView)) == 1);
        editor.findViewById(R.id.ok).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((cn.ixtatia.hx.bean.ZenmeNiaParcelable) next.getSerializableExtra("zenmenia-ui")).getViews().size());
        PublishActivity still = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
        ((android.widget.EditText) still.findViewById(R.id.publish_title)).setText("我贴的熊");
        still.findViewById(R.id.publish_btn).performClick();
        UserTestSupport.waitFor(still::isFinishing);
        assertEquals(40, shadowOf(still).getResultCode());

        java.io.File gif = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "work.gif");
        java.nio.file.Files.copy(new java.io.File("stubs/hxserver/seed/ele1.png").toPath(), gif.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        cn.ixtatia.hx.bean.ZenmeNiaParcelable work = new cn.ixtatia.hx.bean.ZenmeNiaParcelable();
        work.setGifPath(gif.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("is_now_publish", true)
                .putExtra("textZenmeNia", true).putExtra("layout_type", 1).putExtra("zenmenia-ui", work).putExtra("cloneTopicId", 0);
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((android.widget.EditText) page.findViewById(R.id.publish_title)).setText("我画的熊");
        page.findViewById(R.id.publish_btn).performClick();
        UserTestSupport.waitFor(page::isFinishing);
        assertEquals(40, shadowOf(page).getResultCode());
        String mine = V2CommunityTest.ask("acname", "my_topic2", "userid", "10001", "v1", "0", "type", "1");
        assertTrue(mine, mine.contains("我画的熊") && mine.contains("v2/upload/work.gif") && mine.contains("我贴的熊") && mine.contains("v2/gen/"));
    }

    /**
     * 克隆 in 我的作品 (WorksAdapter) on a work with layers (one the oldest editor's publish made) opens ZenmeNiaUi with its
     * sticker at its place, and 发布 carries the work as cloneTopicId; on a topic without a picture it only says 克隆失败.
     */
    @Test
    public void clonesAWorkWithItsLayers() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        cn.ixtatia.hx.http.bean.RequestUser v1 = new cn.ixtatia.hx.http.bean.RequestUser();
        v1.setUserid(10001);
        cn.ixtatia.hx.util.UserManager.saveUser(app, v1);
        java.io.File layer = new java.io.File(app.getCacheDir(), "layer.png"), cover = new java.io.File(app.getCacheDir(), "cover.png"),
                data = new java.io.File(app.getCacheDir(), "layers.json");
        for (java.io.File f : new java.io.File[]{layer, cover})
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(f == layer ? 40 : 360, f == layer ? 30 : 360, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        java.nio.file.Files.write(data.toPath(), ("[{\"fileName\":\"layer.png\",\"centerX\":90,\"centerY\":180,\"layer\":1,\"width\":40,"
                + "\"height\":30,\"angle\":0,\"scale\":2,\"rotate\":0}]").getBytes("UTF-8"));
        assertTrue(cn.ixtatia.hx.service.PublishTopicService.publish(app, new cn.ixtatia.hx.model.zenmenia.ZenmeniaUiData(cover.getPath(), data.getPath(),
                java.util.Collections.singletonList(new cn.ixtatia.hx.http.model.ZenmeniaElement(layer.getPath()))), "有层的作品", 0));

        MyAllWorksActivity works = Robolectric.buildActivity(MyAllWorksActivity.class,
                new Intent(app, MyAllWorksActivity.class).putExtra("userId", "10001").putExtra("isFromOther", false)).setup().get();
        android.widget.ListView list = works.findViewById(R.id.list_view);
        UserTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        cn.ixtatia.hx.bean.TopicBean work = (cn.ixtatia.hx.bean.TopicBean) list.getAdapter().getItem(0);
        assertEquals("有层的作品", work.getTopic_title());
        list.getAdapter().getView(0, null, list).findViewById(R.id.clone).performClick();
        Intent[] clone = new Intent[1];
        UserTestSupport.waitFor(() -> (clone[0] = shadowOf(works).getNextStartedActivity()) != null);
        ZenmeNiaUi editor = Robolectric.buildActivity(ZenmeNiaUi.class, clone[0]).setup().get();
        ViewGroup canvas = editor.findViewById(R.id.zenmenia_canvas);
        UserTestSupport.waitFor(() -> stickers(canvas) == 1);
        HSuperImageView sticker = (HSuperImageView) canvas.getChildAt(0);
        float k = canvas.getWidth() / 360f;
        assertTrue(k > 0);
        assertEquals(90 * k, sticker.centerPoint.x, 1);
        assertEquals(180 * k, sticker.centerPoint.y, 1);
        assertEquals(2 * k, sticker.scaleRatio, 0.01);
        editor.findViewById(R.id.zenmenia_publish).performClick();
        assertEquals(Integer.parseInt(work.getTopic_id()), shadowOf(editor).getNextStartedActivityForResult().intent.getIntExtra("cloneTopicId", 0));

        while (shadowOf(works).getNextStartedActivity() != null) ;   // the screens started before
        list.getAdapter().getView(1, null, list).findViewById(R.id.clone).performClick();   // 转一转决定晚饭: no picture
        UserTestSupport.waitFor(() -> "克隆失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(works).getNextStartedActivity());
    }
}
