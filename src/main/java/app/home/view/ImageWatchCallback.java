/*
 * Declares a callback that receives a starting index, the bound ImageView observers and the image
 * list.
 */
package app.home.view;

import android.util.SparseArray;
import android.widget.ImageView;

import com.github.ielse.imagewatcher.ImageBean;

import java.util.List;

public interface ImageWatchCallback {

    void onImagesBound(int index, SparseArray<ImageView> observers, List<ImageBean> images);

}
