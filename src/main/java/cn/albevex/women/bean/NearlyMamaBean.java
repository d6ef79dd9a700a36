/*
 * Six String fields with plain getters and setters and no parsing. kilo stays the server's text,
 * and is_attention stays a string flag rather than a boolean.
 */
package cn.albevex.women.bean;

/**
 * 附近的妈妈，kilo 为距离（如 "1.2km"）。
 */
public class NearlyMamaBean {

	private String uid;
	private String username;
	private String pic;
	private String bb_birthday;
	private String kilo;
	private String is_attention;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBb_birthday() {
		return bb_birthday;
	}

	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

	public String getKilo() {
		return kilo;
	}

	public void setKilo(String kilo) {
		this.kilo = kilo;
	}

	public String getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}
}
