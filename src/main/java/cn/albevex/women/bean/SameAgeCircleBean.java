/*
 * fname, name, threads and is_mm are Strings. show is a primitive boolean, so it stays false until
 * setShow(true) is called.
 */
package cn.albevex.women.bean;

/**
 * 同龄圈列表的一行；show 表示是否显示 is_mm 标签。
 */
public class SameAgeCircleBean {

	private String fname;
	private String name;
	private String threads;
	private String is_mm;
	private boolean show;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public String getIs_mm() {
		return is_mm;
	}

	public void setIs_mm(String is_mm) {
		this.is_mm = is_mm;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
