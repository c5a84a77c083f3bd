package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.BaseActivity;

public class MyReplyActivity extends BaseActivity {
    public boolean isFromOther = false;
    public String userId;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_set);
        // Only on a fresh start; after recreation paramBundle is non-null.
        if (paramBundle == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MyReplyFragment()).commit();
        // Both default when the extras are absent: false and null.
        this.isFromOther = getIntent().getBooleanExtra("isFromOther", false);
        this.userId = getIntent().getStringExtra("userId");
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyReplyActivity.this.finish();
            }
        });
        setTitleText("我的回复");
    }
}
