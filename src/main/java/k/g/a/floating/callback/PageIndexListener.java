/*
 * Callbacks that report a page index being selected or changed.
 */
package k.g.a.floating.callback;

public interface PageIndexListener {
    void onIndexSelected(int index);

    void onIndexChanged(int index);
}
