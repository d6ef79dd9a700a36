/*
 * Adds only authorbbinfo, so these rows still fit PostListAdapter's list of CirclePostListBean
 * subtypes.
 */
package cn.albevex.women.bean;

/**
 * 我的收藏列表的一行：帖子列表的一行，另有作者的 authorbbinfo；dateline 为秒。
 */
public class MyCollectListBean extends CirclePostListBean {

	private String authorbbinfo;

	public String getAuthorbbinfo() {
		return authorbbinfo;
	}

	public void setAuthorbbinfo(String authorbbinfo) {
		this.authorbbinfo = authorbbinfo;
	}
}
