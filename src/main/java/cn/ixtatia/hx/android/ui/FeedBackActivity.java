/*
 * Shows a feedback form and sends the title, content and contact to the server. The save button
 * checks the three fields, shows a loading indicator, and sends the text through
 * AppRepository.feedback on the schedulers from RxSchedulers. Both result callbacks hide the
 * indicator. On success a thank-you toast appears and the screen closes; on failure the server's
 * message is shown and the form stays open for another try.
 */
package cn.ixtatia.hx.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.AppRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;

public class FeedBackActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        findViewById(R.id.tvSave).setOnClickListener(v -> submitFeedback());
    }

    /**
     * The fields are read when save is clicked, not when the screen is created, so they hold what
     * the user has typed.
     */
    private void submitFeedback() {
        String fdTitle = ((EditText) findViewById(R.id.etFeedbackTitle)).getText().toString();
        String fdContent = ((EditText) findViewById(R.id.etFeedbackContent)).getText().toString();
        String contact = ((EditText) findViewById(R.id.etContact)).getText().toString();
        // TextUtils.isEmpty only catches null or zero length, so a field containing just a space
        // passes this check.
        if (!TextUtils.isEmpty(fdTitle) && !TextUtils.isEmpty(fdContent) && !TextUtils.isEmpty(contact)) {
            showLoading();
            AppRepository.INSTANCE.feedback(fdTitle, fdContent, contact)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new BaseSubscriber<BaseResponse>() {
                        @Override
                        public void onFailure(String code, String message) {
                            hideLoading();
                            showToast(message);
                        }

                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            hideLoading();
                            showToast("感谢您的反馈");
                            // The screen closes only on success; on failure the typed text stays
                            // in place.
                            finish();
                        }
                    });
        } else {
            showToast("请填写完整信息！");
        }
    }

}
