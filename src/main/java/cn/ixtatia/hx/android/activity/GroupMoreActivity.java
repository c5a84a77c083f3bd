/*
 * Shows two tabs, 热门 and 最新, each an InteractionListFragment built with 1 and 2 in that order. A
 * tab indicator drives the pager, and a search button opens GroupSearchActivity. The title and
 * back button are set on each resume.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.InteractionAdapter;
import cn.ixtatia.hx.android.fragment.InteractionListFragment;
import cn.ixtatia.hx.android.widget.ViewPagerIndicator;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupMoreActivity extends BaseActivity {

    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private InteractionAdapter adapter;
    
    /**
     * Order must match the fragments added in startTimer, so the first title labels the first
     * page.
     */
    private List<String> titles = Arrays.asList("热门", "最新");
    private List<BaseTabFragment> fragments = new ArrayList<BaseTabFragment>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_more);
        startTimer();
    }
    
    private void startTimer(){
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
        
        // With only two pages, a limit of 1 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(1);
        fragments.add(InteractionListFragment.newInstance(1));
        fragments.add(InteractionListFragment.newInstance(2));
        adapter = new InteractionAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupMoreActivity.this, GroupSearchActivity.class);
                startActivity(intent);
            }
        });
        
        indicator.setTabItemTitles(titles);
        // Links the indicator to the pager after its titles are set, starting on tab 0.
        indicator.setViewPager(viewPager, 0);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GroupMoreActivity.this.finish();
            }
        });
        setTitleRes(R.string.more_group);
    }
    
}
