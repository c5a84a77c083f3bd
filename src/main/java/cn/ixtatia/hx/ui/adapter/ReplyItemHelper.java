package cn.ixtatia.hx.ui.adapter;

/** Shared helper of the reply rows, one instance got through Holder.get(). */
public class ReplyItemHelper {
	public static class Holder {
		private static final ReplyItemHelper INSTANCE = new ReplyItemHelper();

		public static ReplyItemHelper get() {
			return INSTANCE;
		}
	}
}
