package cn.albevex.women.activity;

/**
 * The hot-thread headlines (opened from SameCityFragment).
 */
public class HeadLine extends PlainScreen {
	public HeadLine() {
		super(null, "头条");
	}
}
