/*
 * Shows DaRenWuFragment under a fixed title, with a back button that pops fragment history before
 * closing the screen.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.DaRenWuFragment;

public class DaRenWuActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ren_wu);
        setTitleText("达人屋");
        
       setBackButton(new OnClickListener() {
            
            // The initial fragment is added without addToBackStack, so every counted entry comes
            // from later fragments; at 0 only the first one remains and the activity finishes.
            @Override
            public void onClick(View v) {
                // Unlike CreateGroupActivity, this compares getBackStackEntryCount() against 0.
                if(getSupportFragmentManager().getBackStackEntryCount() != 0)
                    getSupportFragmentManager().popBackStack();
                else
                    finish();
            }
        });
        // DaRenWuFragment is added only when savedInstanceState is null.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new DaRenWuFragment())
                    .commit();
     }
    

    /**
     * Saves no state of its own; the fragment manager's saved state is what stops the fragment
     * from being added again on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

}
