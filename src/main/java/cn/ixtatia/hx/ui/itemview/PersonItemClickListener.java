/*
 * Builds a RequestUser from the row's person and opens that user's page through BackHandler.
 */
package cn.ixtatia.hx.ui.itemview;

import android.view.View;

import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.http.bean.RequestUser;

/** A tap on the head or name opens the person's page. */
class PersonItemClickListener implements View.OnClickListener {
	private final PersonItemView view;

	PersonItemClickListener(PersonItemView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// view.person must be a RequestPerson, or the cast throws ClassCastException.
		RequestPerson person = (RequestPerson) view.person;
		RequestUser user = new RequestUser();
		user.setUserid(person.getUser_id());
		user.setUsername(person.getUser_name());
		user.setUserImageUrl(person.getUser_img());
		// The follow flag is carried over so the opened page starts in the same follow state.
		user.setFlag(person.getFlag());
		// init hands BackHandler this row's context before openUser runs.
		BackHandler.init(view.context);
		BackHandler.openUser(user);
	}
}
