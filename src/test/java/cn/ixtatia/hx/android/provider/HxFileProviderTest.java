package cn.ixtatia.hx.android.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HxFileProviderTest {

    /** FileProvider keeps each authority's roots in a static cache, and every test has other folders. */
    @org.junit.Before
    public void forgetRootsOfEarlierTests() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** An app file on external storage (camera, crop, share) gets a content URI from the app's provider. */
    @Test
    public void appFileGetsContentUri() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(Environment.getExternalStorageDirectory(), "cn.ixtatia.hx/.IMAGE/.TAKEPHOTO/a.jpg");
        Uri uri = FileProvider.getUriForFile(context, "cn.ixtatia.hx.provider", file);
        assertEquals("content://cn.ixtatia.hx.provider/external/cn.ixtatia.hx/.IMAGE/.TAKEPHOTO/a.jpg", uri.toString());
    }

    /** The ad SDK's downloads get a URI from its own provider; a file outside its paths is refused. */
    @Test
    public void adDownloadGetsUriOutsideIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "com_qq_e_download/app.apk");
        assertEquals("content://cn.ixtatia.hx.gdt.fileprovider/gdt_sdk_download_path1/app.apk",
                FileProvider.getUriForFile(context, "cn.ixtatia.hx.gdt.fileprovider", apk).toString());
        try {
            FileProvider.getUriForFile(context, "cn.ixtatia.hx.gdt.fileprovider", new File(context.getFilesDir(), "x.apk"));
            throw new AssertionError("a file outside the paths got a URI");
        } catch (IllegalArgumentException expected) {
        }
    }
}
