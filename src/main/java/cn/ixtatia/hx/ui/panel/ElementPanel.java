package cn.ixtatia.hx.ui.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

/** The strip of elements picked for the picture being made; the one on screen is current. */
public class ElementPanel extends LinearLayout {
	public static ElementPanel current;

	public ElementPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		current = this;
	}

	/** Adds the element's picture to the strip. */
	public void addElement(RequestOnLineElement element) {
		ImageView image = new ImageView(getContext());
		int size = AppInfo.dip2px(getContext(), 48);
		addView(image, new LayoutParams(size, size));
		ApplicationContext.getInstance().getImageLoader().displayImage(element.getUrl_150(), image, ApplicationContext.getInstance().topicOptions);
	}
}
