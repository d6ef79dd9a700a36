package cn.albevex.women.bean;

/**
 * 医院圈列表的一行。
 */
public class MyHospitalListBean {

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
