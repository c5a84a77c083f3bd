package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;

/**
 * One element search keyword from the server's keyword list.
 */
public class RequestSearchKey implements Serializable {

	private String word;// 关键字

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
