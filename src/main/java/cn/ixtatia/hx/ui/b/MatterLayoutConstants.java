package cn.ixtatia.hx.ui.b;

/** Where the element list of the package page was left: first visible position and its top offset. */
public class MatterLayoutConstants {
	public static int elementPos;
	public static int elementTop;
}
