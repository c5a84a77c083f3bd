package cn.ixtatia.hx.ui.manager;

/** The keyword of the current subject search, shared with the result rows that highlight it. */
public class SearchManager {
	private String keyword;

	public static class Holder {
		private static final SearchManager INSTANCE = new SearchManager();

		public static SearchManager getInstance() {
			return INSTANCE;
		}
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
