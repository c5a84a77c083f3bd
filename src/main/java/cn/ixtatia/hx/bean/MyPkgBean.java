package cn.ixtatia.hx.bean;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.data.bean.ToolsPkgBean;

/**
 * The packages the user keeps as "mine", stored as JSON in AppPrefs (getMyPkgJson / setMyPkgJson).
 */
public class MyPkgBean {

	private List<ToolsPkgBean.toolPkgBean> list = new ArrayList<ToolsPkgBean.toolPkgBean>();

	public List<ToolsPkgBean.toolPkgBean> getList() {
		return list;
	}
}
