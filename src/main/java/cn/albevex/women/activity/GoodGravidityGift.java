/*
 * A screen titled 好孕好礼 whose body comes from PlainScreen.
 */
package cn.albevex.women.activity;

/**
 * Gifts for expecting mothers (opened from Menu).
 */
public class GoodGravidityGift extends PlainScreen {
	public GoodGravidityGift() {
		super(null, "好孕好礼");
	}
}
