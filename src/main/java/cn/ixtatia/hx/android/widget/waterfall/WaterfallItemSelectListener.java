package cn.ixtatia.hx.android.widget.waterfall;

/**
 * Told which work of a waterfall list was tapped: its position and its topic id.
 */
public interface WaterfallItemSelectListener {

	void onItemSelected(int index, String topicId);
}
