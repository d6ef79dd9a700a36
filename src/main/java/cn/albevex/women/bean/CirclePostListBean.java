/*
 * Every field is a String with a plain getter and setter, counts and time included. Subclasses for
 * collections, replies and news add their own fields, and PostListAdapter accepts any of them.
 */
package cn.albevex.women.bean;

/**
 * 帖子列表的一行。
 */
public class CirclePostListBean {

	private String fid;
	private String tid;
	private String subject;
	private String author;
	private String authorid;
	/**
	 * Image address that PostListAdapter loads into the row's avatar.
	 */
	private String pic;
	private String views;
	private String replies;
	/**
	 * Passed unchanged to DateUtil.formatTime for the row's time.
	 */
	private String dateline;
	/**
	 * CircleFragment hands this to the thread screen as the site extra.
	 */
	private String siteflag;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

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

	public String getSiteflag() {
		return siteflag;
	}

	public void setSiteflag(String siteflag) {
		this.siteflag = siteflag;
	}
}
