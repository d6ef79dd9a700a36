package cn.albevex.women.activity;

/**
 * Babies born on the same day (opened from Menu with bb_birthday).
 */
public class SyngeneticLot extends PlainScreen {
	public SyngeneticLot() {
		super(null, "同生日宝宝");
	}
}
