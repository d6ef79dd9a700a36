package cn.albevex.women.bean;

/**
 * 我的收藏列表的一行；dateline 为秒。
 */
public class MyCollectListBean {

	private String tid;
	private String subject;
	private String author;
	private String authorid;
	private String authorbbinfo;
	private String pic;
	private String views;
	private String replies;
	private String dateline;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthorbbinfo() {
		return authorbbinfo;
	}

	public void setAuthorbbinfo(String authorbbinfo) {
		this.authorbbinfo = authorbbinfo;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
