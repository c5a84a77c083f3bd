/*
 * Checks each repository against the test server that UserTestSupport.server starts, with login
 * signing in a user for calls that need one. Each test blocks on the repository's observable and
 * compares what comes back. The results checked are the config host, a post read back after
 * sending, a new-count stream while signed out, an updated profile, a favourited package, and a
 * token reloaded from stored preferences.
 */
package cn.ixtatia.hx.data.source;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;

import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.local.PreferenceLocalDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each repository reaches the replacement server and gets back what it stored. */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    @Test
    public void appRepositoryLoadsTheServersConfig() {
        String base = server();
        // The config's host must equal the server's base URL.
        assertEquals(base, AppRepository.INSTANCE.appConfig().blockingFirst().getData().getHost());
    }

    @Test
    public void postRepositorySendsAPostAndReadsItBack() {
        login("13800000031");
        PostDetailBean sent = PostRepository.INSTANCE.sendPost("数据层的帖子", "").blockingFirst().getData();
        // The post is read back by the id that sendPost returned.
        HomeItemBean read = PostRepository.INSTANCE.loadPostDetail("post", sent.getId()).blockingFirst().getData();
        assertEquals("数据层的帖子", read.getContent());
    }

    @Test
    public void postRepositoryAnswersTheNewCountOnceWhenSignedOut() {
        server();
        PreferenceRepository.INSTANCE.loginOut();
        // Signed out, loadHomeNewCount must emit exactly one value and complete with no error.
        PostRepository.INSTANCE.loadHomeNewCount().test().assertNoErrors().assertValueCount(1).assertComplete();
    }

    @Test
    public void userRepositoryUpdatesTheSignedInUser() {
        UserInfoBean me = login("13800000032").getUserinfo();
        // The update call answers with code 200, and the profile read afterwards carries the new
        // nickname and sex.
        assertEquals(200, UserRepository.INSTANCE.updateUserInfo("新昵称", 1, "a/b.png").blockingFirst().getCode());
        UserInfoBean read = UserRepository.INSTANCE.myInfo(me.getUserId()).blockingFirst().getData();
        assertEquals("新昵称", read.getNickname());
        assertEquals(1, read.getSex());
    }

    @Test
    public void elePackageRepositoryKeepsAFavourite() {
        login("13800000033");
        // The first package returned is the one favourited.
        PackageBean pkg = ElePackageRepository.INSTANCE.getPackagesList(1, 1).blockingFirst().getData().get(0);
        ElePackageRepository.INSTANCE.favoritePkg(pkg.getPackageId()).blockingFirst();
        boolean listed = false;
        for (PackageBean p : ElePackageRepository.INSTANCE.favoritePkgList().blockingFirst().getData().getNormal()) {
            // The |= keeps listed true once any favourite's id matches.
            listed |= p.getPackageId().equals(pkg.getPackageId());
        }
        assertTrue(listed);
    }

    @Test
    public void preferenceRepositoryPointsAtTheServerAndKeepsTheToken() {
        String base = server();
        assertEquals(base, PreferenceRepository.INSTANCE.getRootUrl());
        login("13800000034");
        String token = PreferenceRepository.INSTANCE.getUserToken();
        // Clearing the static token and rebuilding the helper makes both the repository and the
        // local source read the token from stored preferences, where it must equal the saved
        // value.
        PreferenceRepository.userToken = "";
        PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        assertEquals(token, PreferenceRepository.INSTANCE.getUserToken());
        assertEquals(token, PreferenceLocalDataSource.INSTANCE.getUserToken());
    }
}
