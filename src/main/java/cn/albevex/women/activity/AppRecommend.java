/*
 * A screen titled 应用推荐 whose body comes from PlainScreen.
 */
package cn.albevex.women.activity;

/**
 * Recommended apps (opened from Menu).
 */
public class AppRecommend extends PlainScreen {
	public AppRecommend() {
		super(null, "应用推荐");
	}
}
