/*
 * Adds two String fields to the inherited row fields; as a CirclePostListBean subtype, these rows
 * fit PostListAdapter's list as they are.
 */
package cn.albevex.women.bean;

/**
 * 我的回复列表的一行：帖子列表的一行，另有作者的 bb_birthday 和 replytime（秒）。
 */
public class MyReplyListBean extends CirclePostListBean {

	private String bb_birthday;
	private String replytime;

	public String getBb_birthday() {
		return bb_birthday;
	}

	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
}
