/*
 * Shows a screen whose back button finishes it and whose container holds a HomeSubjectFragment;
 * newIntent and start both target this activity without extras.
 */
package cn.ixtatia.hx.android.ui.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;

import app.home.feed.HomeSubjectFragment;

public class SubjectListActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SubjectListActivity.class);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SubjectListActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would put a second copy into clContainer.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.clContainer, HomeSubjectFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}
