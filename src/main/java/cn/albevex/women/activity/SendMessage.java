package cn.albevex.women.activity;

/**
 * A private message to a user (opened from UserInfo); titled with the user's name.
 */
public class SendMessage extends PlainScreen {
	public SendMessage() {
		super("onesname", "发私信");
	}
}
