package cn.ixtatia.hx.http.model;

import java.io.Serializable;

/** One element of a work to publish: the picture of one of its layers (its upload counts as one publishing step). */
public class ZenmeniaElement implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;

	public ZenmeniaElement(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
