/*
 * Drives BaseSubscriber through a recording subclass to check that a server error reply and two
 * network exceptions each end in onFailure with the expected code. The first test goes through
 * UserRepository against the test server. The second feeds exceptions straight in with
 * Flowable.error, so it needs no server.
 */
package app.net;

import static cn.ixtatia.hx.UserTestSupport.server;
import static org.junit.Assert.*;

import cn.ixtatia.hx.data.bean.LoginBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.UserRepository;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import io.reactivex.Flowable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error paths BaseSubscriber maps to onFailure(code, message). */
@RunWith(RobolectricTestRunner.class)
public class BaseSubscriberTest {

    /**
     * Keeps the last arguments of onSuccess and onFailure so the tests can assert on whichever was
     * called; a field stays null when its callback never runs.
     */
    static class Recorder<T> extends BaseSubscriber<T> {
        String code, message;
        T success;

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onFailure(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    @Test
    public void serverErrorCodeReachesOnFailure() {
        server();
        // An SMS code is requested for the number first; the login that follows then passes
        // "wrong" as the code and must come back as code "400".
        UserRepository.INSTANCE.sendSms("13800000041").blockingFirst();
        Recorder<BaseResponse<LoginBean>> r = UserRepository.INSTANCE.loginByMobile("13800000041", "wrong")
                .subscribeWith(new Recorder<>());
        assertNull(r.success);
        assertEquals("400", r.code);
        assertEquals("验证码错误", r.message);
    }

    @Test
    public void networkFailuresReachOnFailure() {
        // subscribeWith returns the subscriber itself, so r can be read right after Flowable.error
        // delivers its exception.
        Recorder<BaseResponse> r = Flowable.<BaseResponse>error(new ConnectException()).subscribeWith(new Recorder<>());
        assertEquals(BaseSubscriber.CODE_NETWORK, r.code);
        r = Flowable.<BaseResponse>error(new SocketTimeoutException()).subscribeWith(new Recorder<>());
        assertEquals(BaseSubscriber.CODE_TIMEOUT, r.code);
    }
}
