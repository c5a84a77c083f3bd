/*
 * Settings screen that hosts a SettingsFragment in R.id.container. It adds the fragment only on
 * first creation, so a recreated activity keeps the fragment the system restored.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.SettingsFragment;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, new SettingsFragment()).commit();
        }
    }
}
