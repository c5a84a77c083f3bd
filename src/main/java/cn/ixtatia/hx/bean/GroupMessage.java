/*
 * Holds a group's new-message summary: how many new messages there are, the newest message text
 * and the linked IM id. It is keyed by group_id, which starts at 0L, and extends BaseBean rather
 * than HttpResultVO.
 */
package cn.ixtatia.hx.bean;

public class GroupMessage extends BaseBean {
	private long group_id=0L;
	private int msgnum;// Int - 7 新消息的数量
	private String group_emid;// String - 8 关联群的环信ID
	private String msg;// String - 9 最新消息内容
	public long getGroup_id() {
		return group_id;
	}
	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	public int getMsgnum() {
		return msgnum;
	}
	public void setMsgnum(int msgnum) {
		this.msgnum = msgnum;
	}
	public String getGroup_emid() {
		return group_emid;
	}
	public void setGroup_emid(String group_emid) {
		this.group_emid = group_emid;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}

}
