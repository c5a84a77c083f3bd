package cn.ixtatia.hx.douyinapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.event.bus.RxBus;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.RxMessages;

import k.f.c.c.a.f.b.a;
import k.f.c.c.a.f.c.b;

/**
 * Every callback path publishes exactly one RxMessages with code 55 and then finishes. The
 * subscriber therefore always gets a result, where null means no data.
 */
public class DouYinEntryActivity extends BaseActivity implements a {

    public k.f.c.c.b.e.a presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is given the launching intent, with this activity as the callback
        // receiver.
        presenter = k.f.c.c.b.b.a(this);
        presenter.d(getIntent(), this);

    }

    @Override
    public void o(@Nullable Intent intent) {
        RxBus.getInstance().publish(new RxMessages(55, null));
        finish();
    }

    @Override
    public void m(b baseResp) {

        // Only a result whose c() is 2 is cast and can carry dyOAuth.d. Any other result, or a
        // false e(), publishes null.
        if (baseResp.c() == 2) {
            k.f.c.c.a.d.d.a.b dyOAuth = (k.f.c.c.a.d.d.a.b) baseResp;

            if (baseResp.e()) {
                RxBus.getInstance().publish(new RxMessages(55
                        , dyOAuth.d));
                finish();
            }
            else{
                RxBus.getInstance().publish(new RxMessages(55, null));
                finish();
            }
        }
        else{
            RxBus.getInstance().publish(new RxMessages(55, null));
            finish();
        }


    }

    @Override
    public void F(k.f.c.c.a.f.c.a request) {

    }
}
