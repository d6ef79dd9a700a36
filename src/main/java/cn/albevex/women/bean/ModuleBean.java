/*
 * A forum module's fid, name and threads count, all Strings. ForumExpandableAdapter shows the name
 * and threads and opens the forum by fid, and MyHospitalListBean reuses these fields.
 */
package cn.albevex.women.bean;

/**
 * 论坛分组下的一个版块。
 */
public class ModuleBean {

	private String fid;
	private String name;
	private String threads;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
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
}
