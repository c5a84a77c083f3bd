package cn.ixtatia.hx.ui.b;

/** Asked to go back from a package's elements to the package list. */
public interface MatterSelectListener {
	void showElementsPage();
}
