package cn.ixtatia.hx.ui;

import java.util.Comparator;

import cn.ixtatia.hx.http.bean.RequestPerson;

/** Search results: the name equal to the search text first, then names starting with it, then the rest. */
class PersonComparator implements Comparator<RequestPerson> {
	private final SearchUsersUi ui;

	PersonComparator(SearchUsersUi ui) {
		this.ui = ui;
	}

	private int rank(RequestPerson person) {
		String text = ui.searchEdit.getText().toString();
		String name = person.getUser_name() == null ? "" : person.getUser_name();
		return name.equals(text) ? 0 : name.startsWith(text) ? 1 : 2;
	}

	@Override
	public int compare(RequestPerson a, RequestPerson b) {
		return rank(a) - rank(b);
	}
}
