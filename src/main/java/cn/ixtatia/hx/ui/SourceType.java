package cn.ixtatia.hx.ui;

/** Which picture the filter screen shows and saves: the original, the cartoon, or the grey one. */
class SourceType {
	static final int ORIGINAL = 0;
	static final int CARTOON = 1;
	static final int GREY = 2;
}
