/*
 * Shows one author's posts. The author comes from the launching intent, or from the saved copy
 * after recreation, and is handed in a bundle to a single AuthorPostsFragment in the container.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.AuthorPostsFragment;
import cn.ixtatia.hx.bean.AuthorListBean;

public class AuthorDetailActivity extends BaseActivity {
    public AuthorListBean.AuthorBean author;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_author_detail);

        // Launchers must supply a serializable "author" extra; the saved copy read next takes
        // precedence when present.
        this.author = (AuthorListBean.AuthorBean) this.getIntent().getExtras().getSerializable("author");
        if (savedInstanceState != null && savedInstanceState.containsKey("author")) {
            this.author = (AuthorListBean.AuthorBean) savedInstanceState.getSerializable("author");
        }

        setTitleText("贴纸达人");
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An inner fragment is popped first, so back only closes the screen once the back
                // stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putSerializable("author", this.author);
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, AuthorPostsFragment.newInstance(bundle)).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("author", author);
        super.onSaveInstanceState(outState);
    }
}
