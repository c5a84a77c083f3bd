/*
 * Holds one recommendation row whose type selects which of four payloads is used; no field has a
 * setter, and payloads left unset stay null.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of 花熊推荐: type tells which of ht / ad / userlist / grouplist is filled.
 */
public class HuaXiongTuiJianBean implements Serializable {
	private int type;
	private String name;
	/**
	 * The only protected field, so subclasses can reach it directly.
	 */
	protected String inputtime;
	private RequestEssenceBean.Essence ht;
	private ADBean.item ad;
	private List<UserBean> userlist;
	private List<GroupBean> grouplist;

	public int getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getInputtime() {
		return inputtime;
	}
	public RequestEssenceBean.Essence getHt() {
		return ht;
	}
	public ADBean.item getAd() {
		return ad;
	}
	public List<UserBean> getUserlist() {
		return userlist;
	}
	public List<GroupBean> getGrouplist() {
		return grouplist;
	}
}
