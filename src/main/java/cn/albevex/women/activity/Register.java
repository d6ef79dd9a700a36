package cn.albevex.women.activity;

/**
 * The registration screen (opened from Login).
 */
public class Register extends PlainScreen {
	public Register() {
		super(null, "注册");
	}
}
