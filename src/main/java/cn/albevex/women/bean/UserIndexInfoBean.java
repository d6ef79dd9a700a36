/*
 * Four Strings, counts included, with plain getters and setters. OnesBean extends it to add the
 * person's id, name, status, city and attention flag.
 */
package cn.albevex.women.bean;

/**
 * 用户主页计数：头像、帖子数、关注数、粉丝数。
 */
public class UserIndexInfoBean {

	private String icon;
	private String threads;
	private String following;
	private String follower;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getFollower() {
		return follower;
	}

	public void setFollower(String follower) {
		this.follower = follower;
	}
}
