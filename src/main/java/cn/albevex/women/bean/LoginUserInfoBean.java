/*
 * The seven fields match the user table's columns by name. LoginUserDao.saveUser writes them, and
 * UserDbHelper.getUser fills a new bean from one row, leaving out the current flag. Because it is
 * Serializable, it can be put whole into a Bundle or Intent.
 */
package cn.albevex.women.bean;

import java.io.Serializable;

/**
 * 登录用户的信息（login.php 的 data）。
 */
public class LoginUserInfoBean implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String hash;
	private String bb_type;
	private String bb_birthday;
	private String cityname;
	private String site;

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

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getBb_type() {
		return bb_type;
	}

	public void setBb_type(String bb_type) {
		this.bb_type = bb_type;
	}

	public String getBb_birthday() {
		return bb_birthday;
	}

	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
