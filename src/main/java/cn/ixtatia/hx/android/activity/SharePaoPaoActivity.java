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
    public String defaultSource = GlobalApplication.getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        f().b();
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls e().c() while e().e() is non-zero, and finishes only once it is zero.
                if (e().e() != 0) {
                    e().c();
                } else {
                    finish();
                }
            }
        });
        Bundle args = new Bundle();
        // All intent extras are handed to the fragment, which is added on every creation.
        e().a().
                a(R.id.container,
                        SharePaoPaoFragment.newInstance(getIntent()
                                .getExtras()))
                .c();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
