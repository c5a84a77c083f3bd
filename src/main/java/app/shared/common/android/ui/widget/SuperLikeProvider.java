package app.shared.common.android.ui.widget;

import android.content.Context;

import cn.ixtatia.hx.R;

import com.sum.slike.BitmapProvider;

/**
 * What the like burst (SuperLikeLayout, vSuperLike) throws: the app's like icons.
 */
public class SuperLikeProvider {

    public static BitmapProvider.Provider create(Context context) {
        return new BitmapProvider.Builder(context)
                .setDrawableArray(new int[]{R.drawable.ic_super_like_1, R.drawable.ic_super_like_2, R.drawable.ic_super_like_3})
                .build();
    }
}
