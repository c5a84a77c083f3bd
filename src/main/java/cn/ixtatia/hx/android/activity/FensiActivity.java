/*
 * Shows one user's follower list (type 0) or following list (any other type), displayed by
 * `FensiFragment`, with the matching title and analytics page name. `type` and `userId` come from
 * the intent and are overridden by saved state after recreation, then passed to the fragment in a
 * bundle. The fragment is added only on first creation, because the fragment manager restores it
 * after recreation.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.FensiFragment;
import cn.ixtatia.hx.util.Debug;

import com.umeng.analytics.MobclickAgent;

public class FensiActivity extends BaseActivity {

    private int type;
    private int userId;

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one ended in `onPause`, so both branch on `type` the
        // same way.
        if (type == 0) {
            MobclickAgent.onPageStart("粉丝页");
        } else {
            MobclickAgent.onPageStart("关注页");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (type == 0) {
            MobclickAgent.onPageEnd("粉丝页");
        } else {
            MobclickAgent.onPageEnd("关注页");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fensi);
        getSupportActionBar().hide();
        // `getExtras` must be non-null, so the intent has to carry extras. Missing keys read as 0.
        type = getIntent().getExtras().getInt("type");
        if (savedInstanceState != null && savedInstanceState.containsKey("type")) {
            type = savedInstanceState.getInt("type");
        }
        userId = getIntent().getExtras().getInt("userId");
        if (savedInstanceState != null && savedInstanceState.containsKey("userId")) {
            userId = savedInstanceState.getInt("userId");
        }
        setTitleText(type == 0 ? "我的粉丝" : "我的关注");
        setBackButton(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Back first pops the fragment back stack, and only closes the activity once the
                // stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStack();
                } else
                    finish();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("userId", userId);
        Debug.Log("userId11" + userId);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, FensiFragment.newInstance(bundle)).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are saved so `onCreate` can restore them after recreation.
        outState.putInt("type", type);
        outState.putInt("userId", userId);
        super.onSaveInstanceState(outState);
    }
}
