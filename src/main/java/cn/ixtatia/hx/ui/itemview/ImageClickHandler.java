package cn.ixtatia.hx.ui.itemview;

import android.view.View;

import cn.ixtatia.hx.helper.BackHandler;

/** A tap on a feed row's picture opens the topic, with the feed for paging. */
class ImageClickHandler implements OnImageClickListener {
	private final MainItemView view;

	ImageClickHandler(MainItemView view) {
		this.view = view;
	}

	@Override
	public void onImageClick(View v) {
		if (view.topic == null) {
			return;
		}
		BackHandler.init(view.context);
		BackHandler.openTopic(view.topic, view.topicList, view.topicList.indexOf(view.topic), 1, true);
	}
}
