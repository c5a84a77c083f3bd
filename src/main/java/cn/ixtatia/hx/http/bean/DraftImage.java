package cn.ixtatia.hx.http.bean;

import java.io.Serializable;

/** One picture of a V1 draft canvas; PicDraftImage and GifDraftImage are its kinds. */
public class DraftImage implements Serializable {
	private static final long serialVersionUID = 1L;
}
