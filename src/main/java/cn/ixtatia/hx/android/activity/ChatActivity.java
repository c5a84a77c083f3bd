/*
 * Hosts a ChatFragment built from the launching intent's extras and closes itself when a
 * "groupinfo_change_action" broadcast reports leaving the group. The receiver is registered in
 * onCreate and unregistered in onDestroy. The static instance field points at the live activity
 * between those two calls. Back presses are passed to the current fragment.
 */
package cn.ixtatia.hx.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.ChatFragment;

public class ChatActivity extends BaseActivity {
    public static ChatActivity instance;
    
    private ChatFragment chatFragment;

    private IntentFilter receiverFilter;
    private GroupInfoChangedRecever groupInfoReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        instance = this;
        
        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // rather than added a second time.
        if (savedInstanceState == null) {
            chatFragment = ChatFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        } else {
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        groupInfoReceiver = new GroupInfoChangedRecever();
        receiverFilter = new IntentFilter("groupinfo_change_action");
        registerReceiver(groupInfoReceiver, receiverFilter);
    }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Each new intent adds another ChatFragment to the same container and chatFragment is
        // repointed, so back presses reach the newest one.
        chatFragment = ChatFragment.newInstance(intent.getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        setBackButton(new OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
                
            }});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        unregisterReceiver(groupInfoReceiver);
    }

    @Override
    public void onBackPressed() {
        chatFragment.handleBack();
    }
    //群信息发生变化时custom广播事件传入的数据处理
    public class GroupInfoChangedRecever extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only when the leave_group extra is present and true; a false value keeps
            // the chat open.
            if(intent.hasExtra("leave_group"))
            {
                if(intent.getBooleanExtra("leave_group", true))
                    finish();
            }
            
        }
        
    }

}
