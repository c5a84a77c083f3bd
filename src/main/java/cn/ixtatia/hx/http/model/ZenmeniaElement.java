package cn.ixtatia.hx.http.model;

import java.io.Serializable;

/** One element of a work to publish (its upload counts as one publishing step). */
public class ZenmeniaElement implements Serializable {
	private static final long serialVersionUID = 1L;
}
