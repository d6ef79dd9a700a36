/*
 * Only a thread id and a title, both Strings, each with a getter and setter.
 */
package cn.albevex.women.bean;

/**
 * 头条（三条热帖）的一行。
 */
public class HeadLineListBean {

	private String tid;
	private String title;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
