package cn.ixtatia.hx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.ixtatia.hx.android.ui.welcome.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: does the host's part under Robolectric. It starts the replacement server,
 * points the app's hosts at it (system property hx.server), mounts the external storage (as a phone
 * has it; Robolectric's reads "removed"), launches WelcomeActivity, agrees, grants the permissions the
 * app asks for, follows the app to MainActivity and prints each screen.
 * Run: mvn test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class AppRunner {

    @Test
    public void run() {
        System.out.println("server: " + startServer());
        Activity main = start(true, true);
        System.out.println(describe(main));
    }

    /** Starts the replacement server (once per JVM) and points the app's hosts at it. */
    public static String startServer() {
        String base = hxserver.HxServer.start();
        System.setProperty("hx.server", base);
        return base;
    }

    /**
     * Mounts the storage, launches WelcomeActivity and plays the user: agrees when the agreement shows, answers each
     * permission request (granted or refused), then returns the screen the app went on to (built
     * from the intent it started), or the WelcomeActivity itself when it started nothing.
     */
    public static Activity start(boolean agree, boolean grantStorage) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println(describe(welcome));
        Fragment agreement = welcome.getSupportFragmentManager().findFragmentByTag("agree");
        if (agreement != null && agreement.getView() != null) {
            agreement.getView().findViewById(agree ? R.id.tvAgree : R.id.tvDisagree).performClick();
            idle();
        }
        answerPermissions(welcome, grantStorage);
        ShadowActivity shadow = shadowOf(welcome);
        // Permission requests show up as started intents without a component: pass over them.
        waitFor(() -> {
            while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null)
                shadow.getNextStartedActivity();
            return shadow.peekNextStartedActivity() != null || welcome.isFinishing();
        });
        Intent next = shadow.getNextStartedActivity();
        if (next == null) return welcome;
        System.out.println("-> " + next.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    /** Answers the permission requests in turn: storage as given, the phone/location one granted. */
    public static void answerPermissions(Activity activity, boolean grantStorage) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest handled = null;
        for (int i = 0; i < 4 && !activity.isFinishing(); i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request == null || request == handled) break;
            handled = request;
            boolean grant = grantStorage || request.requestCode != 1;
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            System.out.println((grant ? "granted " : "refused ") + Arrays.toString(request.requestedPermissions));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
        }
    }

    /** Runs the main looper until done holds, letting the app's background requests finish (15 s at most). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen as the user sees it: the activity, its fragments and dialogs, and the texts shown. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== screen " + activity.getClass().getName() + "\n");
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
                describeFragment(f, "  ", out, roots);
        }
        for (View root : roots) {
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            out.append("  texts: ").append(texts).append('\n');
        }
        return out.toString();
    }

    private static void describeFragment(Fragment f, String indent, StringBuilder out, List<View> roots) {
        out.append(indent).append("fragment ").append(f.getClass().getName())
                .append(f.getTag() != null ? " [" + f.getTag() + "]" : "")
                .append(f.isResumed() ? " (current)" : "").append('\n');
        if (f instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) f).getDialog();
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null)
                roots.add(dialog.getWindow().getDecorView());
        }
        if (f.isAdded())
            for (Fragment child : f.getChildFragmentManager().getFragments())
                describeFragment(child, indent + "  ", out, roots);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
