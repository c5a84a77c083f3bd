package cn.ixtatia.hx.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixtatia.hx.R;

/**
 * The V1 element search, whose code is not in the tree: its title bar with the back button BaseUi
 * binds, titled with the search text it was opened with ("search_content").
 */
public class SearchElementUi extends BaseUi {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v1_screen);
		String content = getIntent().getStringExtra("search_content");
		if (content != null) {
			((TextView) findViewById(R.id.title)).setText(content);
		}
	}
}
