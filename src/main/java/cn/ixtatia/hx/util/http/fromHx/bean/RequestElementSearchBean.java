/*
 * Carries the result of an element search: two counts plus a list of online elements and a list of
 * packages, on top of the fields inherited from RequestInfo.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestPandaPackage;

import java.util.List;

/**
 * 元素搜索
 */
public class RequestElementSearchBean extends RequestInfo {
 
	/**
	 * The counts are stored on their own; nothing here ties package_num to packages.size() or
	 * element_num to elements.size().
	 */
	private int package_num;
	private int element_num;
	private List<RequestOnLineElement> elements;
	private List<RequestPandaPackage> packages;
	 
	
	
	public int getPackage_num() {
		return package_num;
	}
	public void setPackage_num(int package_num) {
		this.package_num = package_num;
	}
	public int getElement_num() {
		return element_num;
	}
	public void setElement_num(int element_num) {
		this.element_num = element_num;
	}
	public List<RequestOnLineElement> getElements() {
		return elements;
	}
	public void setElements(List<RequestOnLineElement> elements) {
		this.elements = elements;
	}
	public List<RequestPandaPackage> getPackages() {
		return packages;
	}
	public void setPackages(List<RequestPandaPackage> packages) {
		this.packages = packages;
	}

	
	
}
