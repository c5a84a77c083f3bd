package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

/**
 * The users an older-server user search found.
 */
public class RequestUsersBean extends HttpResultVO {
	private List<UserBean> list;

	public List<UserBean> getList() {
		return list;
	}
}
