/*
 * Shows a DongTuPackageFragment for a package type read from the launching intent, or from saved
 * state after recreation. onSaveInstanceState keeps that type across recreation. The back button
 * pops fragment history before finishing.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.DongTuPackageFragment;

// 私房贴纸包
public class DongTuPackageActivity extends BaseActivity {
    private int packageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong_tu_package);
        getSupportActionBar().hide();
        // getExtras() must be non-null here; a missing "type" key gives 0.
        packageType = this.getIntent().getExtras().getInt("type");

        // A saved type overrides the intent value when the activity is recreated.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("type"))
                packageType = savedInstanceState.getInt("type");
        }
        setTitleText("私房贴纸");

        setBackButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getSupportFragmentManager().getBackStackEntryCount() != 0)
                    getSupportFragmentManager().popBackStack();
                else
                    finish();
            }
        });

        Bundle b = new Bundle();
        b.putInt("type", packageType);
        // The bundle is built every time but used only on first creation; after recreation the
        // fragment manager restores the fragment with its own arguments.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, DongTuPackageFragment.newInstance(b))
                    .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Stored before super so it is part of the bundle handed back to onCreate.
        outState.putInt("type", packageType);

        super.onSaveInstanceState(outState);

    }

}
