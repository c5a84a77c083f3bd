/*
 * Pairs one group's GroupBean with its member list in a single HTTP result. The list starts as an
 * empty ArrayList, so getList returns an empty list rather than null until setList replaces it.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailBean extends HttpResultVO {
	private GroupBean  groupinfo; //群信息
	private List<GroupMemberBean> list=new ArrayList<GroupMemberBean>();
	public GroupBean getGroupinfo() {
		return groupinfo;
	}
	public void setGroupinfo(GroupBean groupinfo) {
		this.groupinfo = groupinfo;
	}
	public List<GroupMemberBean> getList() {
		return list;
	}
	public void setList(List<GroupMemberBean> list) {
		this.list = list;
	}
	
	
}
