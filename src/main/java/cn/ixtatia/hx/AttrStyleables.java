package cn.ixtatia.hx;

/** The attribute sets custom V1 views read from their layouts. */
public class AttrStyleables {
	/** title, title text size, title colour, icon, background. */
	public static final int[] drawerButtonView = R.styleable.DrawerButtonView;
	/** animation duration, position, opened, weight, linear flying, handle background. */
	public static final int[] PANEL = R.styleable.Panel;
}
