package cn.ixtatia.hx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ixtatia.hx.data.bean.LoginBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import java.util.function.BooleanSupplier;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/** Points the app at the local replacement server, waits for async answers, signs users in. */
public final class UserTestSupport {

    private static android.app.Application started;

    /** The server, its store started again from the seed once a test (Robolectric makes a new Application for each). */
    public static String server() {
        String base = hxserver.HxServer.start();
        if (started != org.robolectric.RuntimeEnvironment.getApplication()) {
            started = org.robolectric.RuntimeEnvironment.getApplication();
            hxserver.HxServer.reset();
        }
        System.setProperty("hx.server", base);
        PreferenceRepository.INSTANCE.buildPreferenceHelper(org.robolectric.RuntimeEnvironment.getApplication());
        RetrofitUrlManager.getInstance().setGlobalDomain(base);
        RetrofitUrlManager.getInstance().putDomain("main", base);
        RetrofitUrlManager.getInstance().putDomain("image", base);
        return base;
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Signs in by SMS code through the repository and stores token and user as LoginActivity does. */
    public static LoginBean login(String mobile) {
        server();
        UserRepository.INSTANCE.sendSms(mobile).blockingFirst();
        LoginBean bean = UserRepository.INSTANCE.loginByMobile(mobile, hxserver.HxServer.smsCode(mobile)).blockingFirst().getData();
        PreferenceRepository.INSTANCE.setUserToken(bean.getToken());
        PreferenceRepository.INSTANCE.setUserInfo(bean.getUserinfo());
        return bean;
    }

    /**
     * Signs in as login(mobile) does and, as LoginActivity then does, makes that account the older
     * screens' user: GlobalApplication.getLoginBean() (user_id the store's id, userKey the token).
     */
    public static cn.ixtatia.hx.bean.LoginBean loginOlder(String mobile) {
        LoginBean bean = login(mobile);
        AppPrefs.saveLogin(bean.getUserinfo(), bean.getToken());
        return GlobalApplication.getLoginBean();
    }
}
