/*
 * Signs in a user, opens the "for you" template screen against the test server, waits for its
 * template grid to fill, then taps the first template and checks that its picture reaches the
 * scene background. The grid is measured and laid out by hand before the tap because the screen is
 * never drawn in this test.
 */
package cn.ixtatia.hx.android.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.bean.LoginBean;

import static org.junit.Assert.assertEquals;

/** The "for you" templates (ZenmeNiaTempForUser) against the older server's template packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ZenmeNiaTempForUserTest {

    /** The screen opens on the first template package and lists its templates; a tap on one lays its picture out on the canvas. */
    @Test
    public void listsTemplatesAndLaysOneOut() {
        UserTestSupport.server();
        // A user id and an empty (not null) security list are set on the login bean, which is
        // installed as the signed-in user before the activity is built.
        LoginBean bean = new LoginBean();
        bean.setUser_id("10001");
        bean.setUserSecuritys(new ArrayList<>());
        GlobalApplication.setLoginBean(bean);
        ZenmeNiaTempForUser page = Robolectric.buildActivity(ZenmeNiaTempForUser.class).setup().get();
        RecyclerView grid = page.findViewById(R.id.imageGly);
        // The templates arrive asynchronously after setup(), so this polls until the adapter holds
        // both templates.
        UserTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("为你推荐", ((TextView) page.findViewById(R.id.temp_title)).getText().toString());

        // A RecyclerView creates no view holders until it has a size, so without this measure and
        // layout, findViewHolderForAdapterPosition(0) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 300);
        ((ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        ImageView scene = page.findViewById(R.id.sceneBgView);
        // The picture is loaded asynchronously, so this waits until the background drawable is a
        // BitmapDrawable with a bitmap.
        UserTestSupport.waitFor(() -> scene.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) scene.getDrawable()).getBitmap() != null);
        // 480 is the width of the laid-out picture for the first template.
        assertEquals(480, ((BitmapDrawable) scene.getDrawable()).getBitmap().getWidth());
    }
}
