/*
 * A LinearLayout that inflates view_drawer_button and fills it from drawerButtonView styleable
 * attributes: title, text size, colour, icon and background. Background, enabled state and click
 * listener are forwarded to the inner mainLayout. The inflated tree must keep its shape: root's
 * first child is mainLayout, whose first child holds the icon as its own first child, and whose
 * second child is the title.
 */
package cn.ixtatia.hx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AttrStyleables;
import cn.ixtatia.hx.R;

public class DrawerButtonView extends LinearLayout {


	private LinearLayout mainLayout;

	private TextView titleView;

	private ImageView iconView;
	private int disabledTextColor, enabledTextColor;
	private Context context;
	private String disabledText, enabledText;
	private Drawable backgroundDrawable;
	private int disabledBackgroundRes;
    private	LinearLayout root;
	
	public DrawerButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		
		// Attribute indexes follow the AttrStyleables.drawerButtonView order: 0 title, 1 text
		// size, 2 colour, 3 icon, 4 background.
		TypedArray ta = context.obtainStyledAttributes(attrs, AttrStyleables.drawerButtonView);
		// The colour defaults to 0, and a zero colour or text size counts as unset, so a colour
		// attribute whose value is 0 is never applied.
		int titleColor = 0x000000;
        String title = ta.getString(0);
        int titleTextSize = ta.getDimensionPixelSize(1, 0);
        titleColor = ta.getColor(2, titleColor);// color
        Drawable enable_background = ta.getDrawable(4);// drawable
        Drawable icon = ta.getDrawable(3);
        ta.recycle();
       
           
        root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.view_drawer_button,null);
    	mainLayout = (LinearLayout) root.getChildAt(0);
    	LinearLayout layout = (LinearLayout) mainLayout.getChildAt(0);
        iconView = (ImageView) layout.getChildAt(0);
        
        titleView = (TextView) mainLayout.getChildAt(1);
        
        // This runs after mainLayout is assigned, so the background reaches both this view and
        // mainLayout.
        if(enable_background!=null) setBackgroundDrawable(enable_background);
        if(!TextUtils.isEmpty(title)){
        	enabledText=title;
        	 titleView.setText(enabledText);
        }
       
        if(titleTextSize!=0){
        	 titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        if(titleColor!=0){
        	enabledTextColor=titleColor;
        	 titleView.setTextColor(enabledTextColor);
        }
        if(icon!=null){
        iconView.setImageDrawable(icon);
        }
        addView(root,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}	
	
	
	


	public void setBackgroundDrawable(Drawable background) {
		// The drawable is kept so setEnabled(true) can restore it. The null check lets this run
		// before the constructor has assigned mainLayout.
		super.setBackgroundDrawable(background);
		backgroundDrawable = background;
		if (mainLayout != null) mainLayout.setBackgroundDrawable(background);
	}

	public void setBackgroundResource(int resource) {
		setBackgroundDrawable(context.getResources().getDrawable(resource));
	}

	/**
	 * In either state, each replacement text, colour or background applies only when it is
	 * non-null or non-zero; otherwise the current one stays.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mainLayout.setEnabled(enabled);
		if (enabled) {
            if (enabledText != null) titleView.setText(enabledText);
			if (enabledTextColor != 0) titleView.setTextColor(enabledTextColor);
			setBackgroundDrawable(backgroundDrawable);
		} else {
             if (disabledText != null) titleView.setText(disabledText);
			if (disabledTextColor != 0) titleView.setTextColor(disabledTextColor);
			if (disabledBackgroundRes != 0) mainLayout.setBackgroundResource(disabledBackgroundRes);

		}
	}

	public void setOnClickListener(OnClickListener listener) {
		// The listener goes on mainLayout rather than this outer layout, so taps are handled by
		// the inner view.
		mainLayout.setOnClickListener(listener);
	}

}
