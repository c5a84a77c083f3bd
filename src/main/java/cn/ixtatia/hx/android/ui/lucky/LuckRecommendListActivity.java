/*
 * Hosts the recommended-wheel list fragment below a back button and listens on RxBus for
 * like-animation messages. The fragment is added only when savedInstanceState is null, because on
 * re-creation the fragment manager restores the one already added. Each SHOW_LIKE_ANIM message's
 * object, an int array, is passed to setSuperLikeOrigin on the main thread while the screen is not
 * finishing.
 */
package cn.ixtatia.hx.android.ui.lucky;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.bus.RxBus;
import app.lucky.LuckyRecommendFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.RxMessages;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class LuckRecommendListActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_recommend_list);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        if (savedInstanceState == null) {
            LuckyRecommendFragment luckyRecommendFragment = LuckyRecommendFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, luckyRecommendFragment, "list")
                    .commitAllowingStateLoss();
        }
        subscribeMessages();
    }

    /**
     * 接收推荐 id 的消息
     */
    private void subscribeMessages() {
        // The subscription goes into the inherited disposable field; every bus event is cast to
        // RxMessages, and messages of other types are ignored.
        disposable = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(RxMessages rxMessages) throws Exception {
                        if (!isFinishing()) {
                            if (rxMessages.getType() == RxMessages.SHOW_LIKE_ANIM) {
                                setSuperLikeOrigin((int[]) rxMessages.getObject());
                            }
                        }
                    }
                });
    }

    /**
     * 推荐列表
     */
    public static void start(Context context) {
        // Unlike AddLuckyActivity.start, this makes no login check.
        context.startActivity(new Intent(context, LuckRecommendListActivity.class));
    }
}
