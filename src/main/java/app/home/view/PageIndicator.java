/*
 * Provides the page counter for the image viewer. The viewer calls initialView once to get the
 * TextView, then calls onPageChanged to refresh its text and visibility.
 */
package app.home.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.ScreenUtils;

import com.github.ielse.imagewatcher.ImageBean;

import java.util.List;

/**
 * Shows a white "current / total" counter in the bottom-right corner. onPageChanged() writes to
 * counterView, so initialView() must have run first.
 */
public class PageIndicator implements com.github.ielse.imagewatcher.ImageWatcher.IndicatorUIProvider {

    public TextView counterView;

    @Override
    public View initialView(Context context) {
        counterView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        counterView.setLayoutParams(params);
        counterView.setTextColor(Color.WHITE);
        // dpToPxApp already converts to pixels, so COMPLEX_UNIT_PX stops the size from being
        // scaled a second time.
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxApp(15.0F));
        int padding = ScreenUtils.dpToPxApp(10.0F);
        counterView.setPadding(padding, padding, padding, padding);
        // The margins are set after setLayoutParams, and they still apply because the view holds
        // this same params object.
        params.setMargins(0, 0, padding, ScreenUtils.dpToPxApp(30.0F));

        return counterView;
    }

    @Override
    public void onPageChanged(com.github.ielse.imagewatcher.ImageWatcher imageWatcher, int position, List<ImageBean> uris) {

        if (uris.size() > 0) {
            counterView.setVisibility(View.VISIBLE);
            // position is zero-based, so position 2 of 5 images shows "3 / 5". An empty list hides
            // the counter instead.
            String text = (position + 1) + " / " + uris.size();
            counterView.setText(text);
        } else {
            counterView.setVisibility(View.GONE);
        }
    }

}
