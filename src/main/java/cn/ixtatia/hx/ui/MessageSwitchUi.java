/*
 * A notification settings screen with five slide switches. Each switch starts from a stored
 * boolean preference and gets its own listener, which is handed this activity. The home and back
 * buttons both close the screen, and only home reports RESULT_OK first.
 */
package cn.ixtatia.hx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.ui.view.SlipSwitch;
import cn.ixtatia.hx.util.PrefUtil;

/**
 * @ClassName: MessageSwitchUi
 */

public class MessageSwitchUi extends BaseUi implements View.OnClickListener
{
	/**
	 * One field per switch, each bound in onCreate to its view, its preference key and its
	 * listener class.
	 */
	private SlipSwitch pandaTjSwitch;
	private SlipSwitch gzSwitch;
	private SlipSwitch replySwitch;
	private SlipSwitch zanSwitch;
	private SlipSwitch srSwitch;
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// There is no break here, so home sets RESULT_OK and then falls through to finish(),
			// the same as back.
			case R.id.homeBtn:
				setResult(RESULT_OK);
			case R.id.backBtn:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_message_switch);
		((TextView) findViewById(R.id.title)).setText("消息推送");
		findViewById(R.id.homeBtn).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		pandaTjSwitch = (SlipSwitch) findViewById(R.id.pandaTjSw);
		// The stored value seeds the switch before its bitmaps are loaded. If nothing is stored
		// yet, this switch and the next three default to on.
		pandaTjSwitch.setChecked(PrefUtil.getBoolean(context, "panda_tj_switch", true));
		pandaTjSwitch.loadBitmaps();
		pandaTjSwitch.setOnSwitchChangeListener(new PandaTjSwitchListener(this));
		gzSwitch = (SlipSwitch) findViewById(R.id.gzSw);
		gzSwitch.setChecked(PrefUtil.getBoolean(context, "gz_switch", true));
		gzSwitch.loadBitmaps();
		gzSwitch.setOnSwitchChangeListener(new GzSwitchListener(this));
		replySwitch = (SlipSwitch) findViewById(R.id.plSw);
		replySwitch.setChecked(PrefUtil.getBoolean(context, "reply_switch", true));
		replySwitch.loadBitmaps();
		replySwitch.setOnSwitchChangeListener(new ReplySwitchListener(this));
		zanSwitch = (SlipSwitch) findViewById(R.id.zanSw);
		zanSwitch.setChecked(PrefUtil.getBoolean(context, "zan_switch", true));
		zanSwitch.loadBitmaps();
		zanSwitch.setOnSwitchChangeListener(new ZanSwitchListener(this));
		srSwitch = (SlipSwitch) findViewById(R.id.srSw);
		// Unlike the other four, "sr_switch" defaults to off when no preference has been stored.
		srSwitch.setChecked(PrefUtil.getBoolean(context, "sr_switch", false));
		srSwitch.loadBitmaps();
		srSwitch.setOnSwitchChangeListener(new SrSwitchListener(this));
	}
}
