package cn.ixtatia.hx.model.zenmenia;

import java.io.Serializable;
import java.util.List;

import cn.ixtatia.hx.http.model.ZenmeniaElement;

/** A finished editor work handed on for publishing: its cover image, its data file and its elements. */
public class ZenmeniaUiData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String coverPath;
	private String dataPath;
	private List<ZenmeniaElement> elements;

	public ZenmeniaUiData(String coverPath, String dataPath, List<ZenmeniaElement> elements) {
		this.coverPath = coverPath;
		this.dataPath = dataPath;
		this.elements = elements;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public String getDataPath() {
		return dataPath;
	}

	public List<ZenmeniaElement> getElements() {
		return elements;
	}
}
