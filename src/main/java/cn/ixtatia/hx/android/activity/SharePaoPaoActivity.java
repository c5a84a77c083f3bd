package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.SharePaoPaoFragment;

public class SharePaoPaoActivity extends BaseActivity {
    /**
     * Read once when the activity object is constructed, so it holds the user id of that moment.
     */
    public String defaultSource = GlobalApplication.getLoginUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pao_pao);
        getSupportActionBar().hide();
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls popBackStack() while getBackStackEntryCount() is non-zero, and finishes only once it is zero.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });
        Bundle args = new Bundle();
        // All intent extras are handed to the fragment, which is added on first creation only.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container,
                            SharePaoPaoFragment.newInstance(getIntent()
                                    .getExtras()))
                    .commit();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
