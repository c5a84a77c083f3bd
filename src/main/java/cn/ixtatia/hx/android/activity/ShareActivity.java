/*
 * Share screen that hosts the fragment returned by ShareFragment.getInstance() in R.id.container.
 * It adds the fragment only on first creation, so a recreated activity keeps the restored
 * fragment.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.ShareFragment;

/**
 * 分享出去界面
 */
public class ShareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, ShareFragment.getInstance())
                    .commit();
        }
    }
}
