/*
 * Holds a security id and description, plus five int constants numbered 1 to 5; equality compares
 * the id alone.
 */
package cn.ixtatia.hx.bean;

public class SecurityBean extends BaseBean {

	public static final int TOPIC = 1;
	public static final int EVALUATION = 2;
	public static final int BAN = 3;
	public static final int CHECK = 4;
	public static final int SUBJECT = 5;

	private int security_id;
	private String security_desc;

	public SecurityBean() {
	}

	public SecurityBean(int security_id) {
		this.security_id = security_id;
	}

	public int getSecurity_id() {
		return security_id;
	}

	public void setSecurity_id(int security_id) {
		this.security_id = security_id;
	}

	public String getSecurity_desc() {
		return security_desc;
	}

	public void setSecurity_desc(String security_desc) {
		this.security_desc = security_desc;
	}

	@Override
	public boolean equals(Object o) {
		// Casts o with no type check, so o must be a non-null SecurityBean. Two beans with the
		// same security_id match even when their security_desc values differ.
		if (getSecurity_id() == ((SecurityBean) o).getSecurity_id()) {
			return true;
		} else {
			return false;
		}
	}
}
