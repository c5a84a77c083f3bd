/*
 * Shows one online element's picture in a title-less confirm dialog and, on the OK button, hands
 * that element to the given panel. Both buttons dismiss the dialog first. OK is disabled, and also
 * guarded in the click handler, when no panel was passed, so a null panel never receives a call.
 */
package cn.ixtatia.hx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.ui.panel.ElementPanel;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

/** An online element shown large; "使用" puts it on the element panel (when one is on screen). */
public class ElementDialog extends Dialog implements View.OnClickListener {
	private final RequestOnLineElement element;
	private final ElementPanel panel;

	public ElementDialog(Context context, RequestOnLineElement element, ElementPanel panel) {
		super(context);
		this.element = element;
		this.panel = panel;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_v1_element);
		ApplicationContext.getInstance().getImageLoader().displayImage(element.getUrl_150(),
				(ImageView) findViewById(R.id.elementImg), ApplicationContext.getInstance().topicOptions);
		findViewById(R.id.confirmOk).setOnClickListener(this);
		findViewById(R.id.confirmCancel).setOnClickListener(this);
		// Disabled rather than hidden: both buttons stay in the layout, and only OK stops
		// reacting.
		findViewById(R.id.confirmOk).setEnabled(panel != null);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.confirmOk && panel != null) {
			panel.addElement(element);
		}
	}
}
