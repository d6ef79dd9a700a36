/*
 * Seven String fields with plain getters and setters: the friend's id, name and icon, bb_status,
 * city and province, and the attention flag. The person is keyed by friend_id rather than uid.
 * City and province arrive as separate fields, so any display has to join them itself.
 */
package cn.albevex.women.bean;

/**
 * 关注/粉丝列表的一行；attention 表示我是否关注了此人。
 */
public class OtherAttentionBean {

	private String friend_id;
	private String friend_name;
	private String icon;
	private String bb_status;
	private String residecity;
	private String resideprovince;
	private String attention;

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getFriend_name() {
		return friend_name;
	}

	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBb_status() {
		return bb_status;
	}

	public void setBb_status(String bb_status) {
		this.bb_status = bb_status;
	}

	public String getResidecity() {
		return residecity;
	}

	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}

	public String getResideprovince() {
		return resideprovince;
	}

	public void setResideprovince(String resideprovince) {
		this.resideprovince = resideprovince;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}
}
