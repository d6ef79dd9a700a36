package cn.albevex.women.activity;

/**
 * Binds a QQ or Sina account (opened from Login); titled with the account's nickname.
 */
public class Bind extends PlainScreen {
	public Bind() {
		super("username", "绑定账号");
	}
}
