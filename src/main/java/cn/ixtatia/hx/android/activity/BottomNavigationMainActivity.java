/*
 * Host screen with a three-item bottom navigation bar. On creation it starts PollingService unless
 * it is already running, and it registers a receiver for broadcasts with the
 * "cn.ixtatia.hx.android.service.groupMessage" action. When such a broadcast carries a group
 * message list, the receiver sends a "single_chat_acitivty_new_msg" broadcast.
 */
package cn.ixtatia.hx.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.service.PollingService;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

public class BottomNavigationMainActivity extends AppCompatActivity {
    private BottomNavigationBar navigationBar;
    private ServiceMessageReceiver messageReceiver;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the support action bar, so the screen shows only its own layout.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_bottomnavigation_main);

        // The check by class name keeps a repeated launch of this screen from starting the service
        // a second time.
        boolean isWorking = Util.isServiceWork(this, PollingService.class.getName());
        if (!isWorking) {
            Intent intent = new Intent();
            // Same action string that the receiver filter below listens for.
            intent.setAction("cn.ixtatia.hx.android.service.groupMessage");
            intent.setClass(this, PollingService.class);
            startService(intent);
            Debug.Log("start servers");
        }

        navigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);

        messageReceiver = new ServiceMessageReceiver();
        filter = new IntentFilter("cn.ixtatia.hx.android.service.groupMessage");
        // Registered as not exported, so only broadcasts from this app reach it; onDestroy
        // unregisters it to match this registration.
        ContextCompat.registerReceiver(this, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        setupNavigation();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    private void setupNavigation() {
        navigationBar.setMode(1);
        navigationBar.setBackgroundStyle(1);

        // initialise() comes last, after the mode, style, items and first selection are set.
        navigationBar
                .addItem(new BottomNavigationItem(R.drawable.ic_book_white_24dp, "你好"))
                .addItem(new BottomNavigationItem(R.drawable.ic_book_white_24dp, "你好"))
                .addItem(new BottomNavigationItem(R.drawable.ic_book_white_24dp, "你好"))
                .setFirstSelectedPosition(0)
                .initialise();
    }

    public class ServiceMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the extras and the key are checked before the value is cast, and that value
            // must be a HttpResultListBean.
            if (intent.getExtras() != null && intent.getExtras().containsKey("service_group_message")) {
                HttpResultListBean groupMessageBean = (HttpResultListBean) intent.getExtras().get("service_group_message");

                // Only a non-null list is required; its contents are not read before the new
                // broadcast is sent.
                if (groupMessageBean != null && groupMessageBean.getList() != null) {

                    BottomNavigationMainActivity.this.sendBroadcast(new Intent("single_chat_acitivty_new_msg"));
                }
            }
        }
    }
}
