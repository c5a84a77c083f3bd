/*
 * Hosts a paopao list fragment under a hidden action bar and works out which user the screen is
 * about, either the logged-in user or an optional "userId" extra. The back button pops fragment
 * back-stack entries first and finishes the activity only when none remain.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PaoPaoListFragment;

public class MyAllPaoPaoActivity extends BaseActivity {

    /**
     * Starts as the logged-in user; onCreate replaces it only when the launching intent has extras
     * that contain the "userId" key.
     */
    public String userId = GlobalApplication.getLoginUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_all_pao_pao);
        getSupportActionBar().hide();

        setBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }

            }
        });

        // Both checks are needed because getExtras returns null for an intent with no extras, and
        // calling containsKey on that would throw.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("userId")) {
                userId = getIntent().getStringExtra("userId");
            }
        }


        Bundle bundle = new Bundle();

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it; adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, PaoPaoListFragment.newInstance(bundle)).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
