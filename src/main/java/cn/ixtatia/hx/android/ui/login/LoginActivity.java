/*
 * Runs the sign-in screen: login by phone number with an SMS code, or by WeChat, QQ or Douyin
 * authorization. Phone login and the SMS request go straight to UserRepository. QQ returns its
 * result through uiListener, fed either directly by tencent.login or by onActivityResult. WeChat
 * and Douyin results arrive as RxBus messages handled in subscribeAuthEvents. Every successful
 * repository login ends in handleLoginSuccess, which stores the session, publishes
 * USER_LOGIN_SUCCESS and closes the screen. The requesting flag is shared by the phone-login and
 * SMS paths to block a second request while one is in flight.
 */
package cn.ixtatia.hx.android.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.user.UserSettingActivity;
import cn.ixtatia.hx.android.ui.web.AppWebActivity;
import cn.ixtatia.hx.android.ui.widget.CountDownView;
import cn.ixtatia.hx.data.bean.LoginBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.AppUtils;
import app.event.bus.RxBus;

import com.umeng.qq.tencent.IUiListener;
import com.umeng.qq.tencent.Tencent;
import com.umeng.qq.tencent.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆
 */

public class LoginActivity extends BaseActivity
        implements View.OnClickListener, CountDownView.CountDownListener {

    /**
     * Bound in onCreate, so the field is null until then and click handlers rely on onCreate
     * having run.
     */
    public EditText mobileEdit;
    public EditText codeEdit;
    /**
     * Set to true just before the phone-login and SMS requests start, and set back to false in
     * both callbacks of every repository call in this class; while it is true, login taps and SMS
     * requests return early.
     */
    public boolean requesting = false;
    public CountDownView countDownView;
    /**
     * Created lazily on the first QQ tap and reused for later taps.
     */
    public Tencent tencent;
    /**
     * Created once in onCreate; used only to send the Douyin authorization request, whose result
     * comes back over RxBus rather than here.
     */
    public DouYinOpenApi appRegistry;

    /**
     * Receives the QQ login result, both from tencent.login and from the forwarding in
     * onActivityResult.
     */
    public IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // The cast assumes a JSONObject; getString throws JSONException for a missing key,
            // including expires_in, and the catch only prints it, so an incomplete response never
            // reaches loginByQq.
            JSONObject json = (JSONObject) o;
            try {
                String openId = json.getString("openid");
                String token = json.getString("access_token");
                json.getString("expires_in");
                // 使用第三方登陆账户登陆
                loginByQq(token, openId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            System.out.println(uiError.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Passed to getPlatformInfo for WeChat; the completion callbacks are empty, so the login only
     * continues if a WEIXIN_LOGIN bus message later arrives in subscribeAuthEvents.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Handler() binds to the current thread's looper, so hideLoading runs as a later
            // message rather than inside the SDK callback; it removes the spinner shown by
            // startWechatLogin.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    /**
     * Order matters here: views are bound and listeners set before subscribeAuthEvents, so a bus
     * message handled on the main thread finds the fields ready.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(1);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.tvAgreement).setOnClickListener(this);
        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        findViewById(R.id.ivLoginByWechat).setOnClickListener(this);
        findViewById(R.id.ivLoginByQQ).setOnClickListener(this);
        findViewById(R.id.ivLoginByDouyin).setOnClickListener(this);
        mobileEdit = findViewById(R.id.etMobile);
        codeEdit = findViewById(R.id.etCode);
        countDownView = findViewById(R.id.vCountDown);
        // This activity is the countdown listener, so the view calls canStartCountDown below.
        countDownView.setCountDownListener(this);
        countDownView.setEnabled(true);
        appRegistry = DouYinOpenApiFactory.create(this);
        // The subscription is stored in the inherited disposable field.
        subscribeAuthEvents();
    }

    @Override
    public void onClick(View v) {
        // ivBack is not handled here; it uses finishClickListener from onCreate.
        switch (v.getId()) {
            case R.id.tvLogin:
                onLoginClicked();
                break;
            case R.id.tvAgreement:
                // 注册协议
                AppWebActivity.start(this, "/h5/app/reg");
                break;
            case R.id.tvPrivacy:
                // 隐私协议
                AppWebActivity.start(this, "/h5/app/privacy");
                break;
            case R.id.ivLoginByWechat:
                // 微信
                startWechatLogin();
                break;
            case R.id.ivLoginByQQ:
                // QQ登陆
                startQqLogin();
                break;
            case R.id.ivLoginByDouyin:
                // 抖音授权
                startDouyinAuth();
                break;
        }
    }

    /**
     * 手机号验证码登陆
     */
    private void onLoginClicked() {
        // Checks run in order: request in flight, then mobile format, then code length. For
        // example, code "123" shows code_empty, and "1234" passes.
        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (requesting) return;
        if (!AppUtils.isMobileNumber(mobile)) {
            showToastRes(R.string.mobile_wrong);
            return;
        }
        if (TextUtils.isEmpty(code) || code.length() < 4) {
            showToastRes(R.string.code_empty);
            return;
        }
        // The flag and loading view are set before subscribing, so a quick second tap returns at
        // the requesting check.
        requesting = true;
        showLoading();
        UserRepository.INSTANCE.loginByMobile(mobile, code)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<LoginBean>>() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        requesting = false;
                        // No error is shown when the activity is already finishing, so a late
                        // response does not toast over a closing screen.
                        if (!isFinishing()) {
                            showLoginError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginBean> result) {
                        requesting = false;
                        if (isFinishing()) return;
                        LoginBean loginBean = result.getData();
                        // When data is null, only the loading view is hidden.
                        if (loginBean != null) {
                            handleLoginSuccess(loginBean);
                        } else {
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * Always returns false. The timer is started only from the SMS success callback through
     * startCountDown, and resetCountDown is called on an invalid number or a failed request.
     */
    @Override
    public boolean canStartCountDown() {
        sendSmsCode();
        return false;
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // Shares the requesting flag with phone login, so an SMS request is ignored while a login
        // is pending, and the reverse.
        if (requesting) return;
        String mobile = mobileEdit.getText().toString();
        if (!AppUtils.isMobileNumber(mobile)) {
            showToastRes(R.string.mobile_wrong);
            resetCountDown();
            return;
        }
        requesting = true;
        showLoading();
        UserRepository.INSTANCE.sendSms(mobile)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onFailure(String errorCode, String message) {
                // Both callbacks hide loading and clear the flag before touching the countdown, so
                // the user can request again after a failure.
                hideLoading();
                requesting = false;
                showToast(message);
                resetCountDown();
            }

            @Override
            public void onSuccess(BaseResponse result) {
                hideLoading();
                requesting = false;
                startCountDown();
                showToastRes(R.string.code_send_success);
            }
        });
    }

    /**
     * 打开微信授权
     */
    private void startWechatLogin() {
        // The spinner is hidden when authListener.onStart runs.
        showLoading();
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN,
                authListener);
    }

    /**
     * QQ登陆
     */
    private void startQqLogin() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        // The result comes to uiListener, either directly or through the
        // Tencent.onActivityResultData call in onActivityResult.
        tencent.login(this, "all", uiListener);
    }

    private void startDouyinAuth() {
        // The authorization code returns as a DOUYIN_LOGIN bus message handled in
        // subscribeAuthEvents, which passes it to loginByDouyin.
        Authorization.Request auth = new Authorization.Request();
        auth.scope = "user_info";
        auth.state = "ww";
        appRegistry.authorize(auth);
    }

    /**
     * 显示登陆失败
     * @param error 错误信息
     */
    private void showLoginError(String error) {
        hideLoading();
        showToast(error);
    }

    /**
     * 处理登陆成功的账号
     * @param loginBean 登陆账号
     */
    private void handleLoginSuccess(LoginBean loginBean) {
        // Loading is hidden and the toast shown first, then the session is stored in both
        // preference stores, local favorites are cleared, and only then is the bus message sent.
        hideLoading();
        showToastRes(R.string.login_success);
        // The token and user info (also the older screens' user) are stored before the bus message
        // is published, so subscribers reacting to it see the new login state.
        PreferenceRepository.INSTANCE.setUserToken(loginBean.getToken());
        PreferenceRepository.INSTANCE.setUserInfo(loginBean.getUserinfo());
        cn.ixtatia.hx.AppPrefs.saveLogin(loginBean.getUserinfo(), loginBean.getToken());
        ElePackageRepository.INSTANCE.cleanLocalFavorite();
        RxBus.getInstance().publish(new RxMessages(RxMessages.USER_LOGIN_SUCCESS));
        // When getIsReg is 1, the settings page is started before finish, so it replaces this
        // screen. Any other value just closes it.
        if (loginBean.getIsReg() == 1) {
            // 新注册用户打开用户设置页
            UserSettingActivity.startForFirstLogin(this, true);
        }
        finish();
    }

    /**
     * 重置倒计时
     */
    public void resetCountDown() {
        // Called when no code will be sent (invalid number or failed request), so the view can be
        // used again.
        countDownView.reset();
    }

    /**
     * 开启倒计时
     */
    public void startCountDown() {
        countDownView.startTimer();
    }

    /**
     * 订阅第三方授权结果
     */
    private void subscribeAuthEvents() {
        // The map step casts each bus object to RxMessages, so the stream expects only that type.
        // observeOn moves handling to the main thread, where the toasts and the loading view are
        // updated.
        disposable = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return ((RxMessages) o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages data) throws Exception {
                        // Other message types, including USER_LOGIN_SUCCESS published by this
                        // class, fall through with no effect.
                        if (data != null) {
                            if (data.getType() == RxMessages.WEIXIN_LOGIN) {
                                if (data.getObject() != null) {
                                    Bundle args = (Bundle) data.getObject();
                                    // A missing bundle, a missing key or an empty token all reach
                                    // the failure toast below; only a non-empty token starts
                                    // loginByWechat and returns.
                                    if (args.containsKey("_wxapi_sendauth_resp_token")) {
                                        String token = args.getString("_wxapi_sendauth_resp_token");
                                        if (!TextUtils.isEmpty(token)) {
                                            loginByWechat(token);
                                            return;
                                        }
                                    }
                                }
                                showToast("微信授权失败！");
                            } else if (data.getType() == RxMessages.DOUYIN_LOGIN) {
                                if (data.getObject() != null) {
                                    // The payload is cast to String; an empty or null code falls
                                    // to the failure toast.
                                    String code = (String) data.getObject();
                                    if (!TextUtils.isEmpty(code)) {
                                        loginByDouyin(code);
                                        return;
                                    }
                                }
                                showToast("抖音授权失败！");
                            }
                        }
                    }
                });
    }

    /**
     * 使用QQ授权登陆
     * @param openId QQ OPENID
     */
    private void loginByQq(String token, String openId) {
        showLoading();
        // Handles the result the same way as phone login: a failure shows the message unless the
        // activity is finishing, data goes to handleLoginSuccess, and a null body only hides
        // loading.
        UserRepository.INSTANCE.loginByQQ(token, openId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<LoginBean>>() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        requesting = false;
                        if (!isFinishing()) {
                            showLoginError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginBean> result) {
                        requesting = false;
                        if (isFinishing()) return;
                        LoginBean loginBean = result.getData();
                        if (loginBean != null) {
                            handleLoginSuccess(loginBean);
                        } else {
                            hideLoading();
                        }
                    }
                });
    }

    // 使用微信授权登陆
    private void loginByWechat(String code) {
        showLoading();
        // Handles the result the same way as the QQ and phone paths, including clearing requesting
        // in both callbacks.
        UserRepository.INSTANCE.loginByWechat(code)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<LoginBean>>() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        requesting = false;
                        if (!isFinishing()) {
                            showLoginError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginBean> result) {
                        requesting = false;
                        if (isFinishing()) return;
                        LoginBean loginBean = result.getData();
                        if (loginBean != null) {
                            handleLoginSuccess(loginBean);
                        } else {
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * 使用抖音授权登陆
     * @param openId 抖音授权结果
     */
    private void loginByDouyin(String openId) {
        // The openId parameter carries the Douyin authorization code taken from the bus message.
        showLoading();
        UserRepository.INSTANCE.loginByDouyin(openId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<LoginBean>>() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        requesting = false;
                        if (!isFinishing()) {
                            showLoginError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginBean> result) {
                        requesting = false;
                        if (isFinishing()) return;
                        LoginBean loginBean = result.getData();
                        if (loginBean != null) {
                            handleLoginSuccess(loginBean);
                        } else {
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * 是否登陆，如果未登陆，那么会跳转到登陆界面
     * @return  true 已经登陆 false 未登陆跳转到登陆界面
     */
    public static boolean checkLogin(Context context) {
        if (!PreferenceRepository.INSTANCE.isUserLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded to Tencent, which passes the QQ result to
        // uiListener; other codes are handled only by super.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }
}
