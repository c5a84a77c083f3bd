package cn.ixtatia.hx.share;

/** A QQ or Weibo account as its sign-in gave it: id, name, head picture, gender. */
public class ThirdPartyUser {
	private String id = "";
	private String name = "";
	private String headerUrl = "";
	private String gender = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
