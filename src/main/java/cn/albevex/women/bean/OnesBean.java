/*
 * The icon and counts come from UserIndexInfoBean; this class adds the person's id, name, status,
 * city and attention flag. attention stays a String, and nothing here interprets it.
 */
package cn.albevex.women.bean;

/**
 * 他人主页的资料（含主页计数）；attention 为 "1" 表示已关注。
 */
public class OnesBean extends UserIndexInfoBean {

	private String uid;
	private String username;
	private String status;
	private String city;
	private String attention;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}
}
