/*
 * Draws span text in the paint's link colour without an underline and passes clicks to the given
 * listener.
 */
package cn.ixtatia.hx.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {  
    View.OnClickListener listener;  
    public NoLineClickSpan(View.OnClickListener listener) {  
        super();  
        this.listener = listener;  
    }  
  
    @Override  
    public void updateDrawState(TextPaint ds) {  

        // Default ClickableSpan drawing also underlines; only the colour is kept.
        ds.setColor(ds.linkColor);        
        ds.setUnderlineText(false);        //去除超链接的下划线  
    }  
  
    @Override  
    public void onClick(View widget) {  
       listener.onClick(widget);  
    }  
  
}
