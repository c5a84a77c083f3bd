/*
 * Shows a two-button popup next to an anchor view and reports which button was pressed. The
 * constructor inflates the layout and configures the PopupWindow once. setType and
 * setOnButtonClickListener can then be chained, and build(parent) styles the buttons for the type,
 * positions the popup and shows it. A button click calls the listener and then dismisses the
 * popup, and every dismissal reapplies full-screen system UI flags to the Activity behind
 * mContext.
 */
package cn.ixtatia.hx.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.ixtatia.hx.R;

public class PopupWindowBuilder implements View.OnClickListener {
	public static final int PHOTO = 0; // 拍照模式
	public static final int CLEAR = 1; // 清除
	public static final int ADD_GIF_PAGE = 2; // 给GIF添加页

	/**
	 * Any value other than CLEAR or ADD_GIF_PAGE is laid out as PHOTO in build.
	 */
	private int mType = PHOTO; // 默认使用拍照模式
	private Context mContext;
	private View mMainView;
	private Button mButton1, mButton2;
	private PopupWindow mPopupWindow;
	private OnButtonClickListener mOnButtonClickListener;

	public PopupWindowBuilder(Context context) {
		mContext = context;
		initView();
		initPopupWindow();
	}

	/**
	 * 设置界面类型
	 * 
	 * @param type
	 */
	public PopupWindowBuilder setType(int type) {
		mType = type;
		return this;
	}

	/**
	 * 设置点击事件
	 * @param onButtonClickListener
	 */
	public PopupWindowBuilder setOnButtonClickListener(
			OnButtonClickListener onButtonClickListener) {
		mOnButtonClickListener = onButtonClickListener;
		return this;
	}

	/**
	 * 查询状态
	 * @return
	 */
	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}
	
	/**
	 * 在parent附近显示弹窗
	 * 
	 * @param parent
	 */
	public PopupWindowBuilder build(View parent) {
		// The content view has not been laid out yet, so it is measured here to get the width and
		// height that the offsets below need.
		mMainView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int height = mMainView.getMeasuredHeight(); // 获取界面高度
		int width = mMainView.getMeasuredWidth(); // 获取界面宽度
		int[] parentLocation = new int[2];
		parent.getLocationInWindow(parentLocation); // 获取位置
		int itemBottom = parentLocation[1] + parent.getMeasuredHeight();

		switch (mType) {
		case CLEAR:
			mButton1.setBackgroundResource(R.drawable.button_layerb_del_bj);
			mButton2.setBackgroundResource(R.drawable.button_layerb_del_all);
			mPopupWindow.setAnimationStyle(R.style.popupWindow_down);
			// The x offset centres the popup on the anchor: a 200px popup over a 100px anchor
			// gives -50. CLEAR drops below the anchor, pulled up by 5dp.
			mPopupWindow.showAsDropDown(parent, -(width - parent.getWidth())
					/ 2, -Util.dip2px(5));
			break;

		case ADD_GIF_PAGE:
			mButton1.setBackgroundResource(R.drawable.button_gif_new_copy);
			mButton2.setBackgroundResource(R.drawable.button_gif_new_new);
			mPopupWindow.setAnimationStyle(R.style.popupWindow_up);
			// showAsDropDown measures from the anchor's bottom edge, so subtracting the anchor's
			// and popup's heights lifts the popup above the anchor with a 5dp gap: height 120,
			// anchor 80 and 5dp at 10px give -210.
			mPopupWindow.showAsDropDown(parent, -(width - parent.getWidth())
					/ 2, -height - parent.getHeight() - Util.dip2px(5));
			break;

		default: // PHOTO
			mButton1.setBackgroundResource(R.drawable.button_layerb_cam_kl);
			mButton2.setBackgroundResource(R.drawable.button_layerb_cam_bg);
			mPopupWindow.setAnimationStyle(R.style.popupWindow_up);
			mPopupWindow.showAsDropDown(parent, -(width - parent.getWidth())
					/ 2, -height - parent.getHeight() - Util.dip2px(5));
			break;
		}
		
		// Set on every build, replacing any listener from an earlier call.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				fullScreen();
			}
		});
		
		return this;
	}

	/**
	 * PopupWindow消失后自动全屏
	 */
	private void fullScreen() {
		try {
			// API 19 and up add immersive sticky mode, while 15 to 18 use low profile instead. The
			// Activity cast throws when mContext is not an Activity; the catch only prints it.
			if (Build.VERSION.SDK_INT > 14) {
				int flag = (Build.VERSION.SDK_INT >= 19) ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						: View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LOW_PROFILE;
				((Activity) mContext).getWindow().getDecorView()
						.setSystemUiVisibility(flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_dialog, null);
		mButton1 = (Button) mMainView.findViewById(R.id.button1);
		mButton2 = (Button) mMainView.findViewById(R.id.button2);
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow() {
		mPopupWindow = new PopupWindow(mMainView);
		mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for outside touches to dismiss the window on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(mContext.getResources() // 透明背景
				.getDrawable(R.drawable.TRANSPARENT));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true); // 点击外部可消失
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (mOnButtonClickListener != null)
				mOnButtonClickListener.button1();
			break;

		case R.id.button2:
			if (mOnButtonClickListener != null)
				mOnButtonClickListener.button2();
			break;
		}
		// Dismisses after either button, with or without a listener, which also runs fullScreen
		// through the dismiss listener set in build.
		mPopupWindow.dismiss();
	}

	/**
	 * 按钮点击回调
	 * 
	 */
	public interface OnButtonClickListener {
		public void button1();

		public void button2();
	}
}
