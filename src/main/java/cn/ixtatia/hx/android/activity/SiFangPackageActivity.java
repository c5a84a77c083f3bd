/*
 * Shows a sticker list for one package type, with the action bar hidden and its own title and back
 * button. The type comes from the type extra or, after recreation, from the saved state, and is
 * passed to StickerListFragment as its type argument.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.StickerListFragment;

/**
 * 私房贴纸
 */
public class SiFangPackageActivity extends BaseActivity {
    private int packageType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_fang_package);
        getSupportActionBar().hide();
        // Bundle.getInt gives 0 when the type key is absent. A value saved by onSaveInstanceState
        // then replaces this one.
        packageType = getIntent().getExtras().getInt("type");
        if (null != savedInstanceState && savedInstanceState.containsKey("type")) {
            packageType = savedInstanceState.getInt("type");
        }
        setTitleText("私房贴纸");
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

        // The type reaches the fragment only on first creation. After recreation the restored
        // fragment keeps its own arguments.
        Bundle args = new Bundle();
        args.putInt("type", packageType);
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, StickerListFragment.newInstance(args))
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the field lets onCreate restore it on recreation instead of relying on the intent
        // alone.
        outState.putInt("type", packageType);
        super.onSaveInstanceState(outState);
    }
}
