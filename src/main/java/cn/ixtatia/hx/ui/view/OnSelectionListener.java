package cn.ixtatia.hx.ui.view;

/** Told by ZenmeNiaFrameLayout after every release whether any picture is selected. */
public interface OnSelectionListener {
	void onSelectionChanged(boolean hasSelection);
}
