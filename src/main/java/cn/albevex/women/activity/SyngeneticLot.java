/*
 * The title is always the fixed name. bb_birthday is sent as fname to the main thread list, the
 * same key SameCirclePosts uses when there is no fid.
 */
package cn.albevex.women.activity;

import cn.albevex.women.fragment.CircleFragment;
import cn.albevex.women.util.ApiUrls;

/**
 * Babies born on the same day (opened from Menu with bb_birthday): that birthday's same-age circle.
 */
public class SyngeneticLot extends PlainScreen {
	public SyngeneticLot() {
		super(null, "同生日宝宝");
	}

	@Override
	CircleFragment list() {
		return CircleFragment.of(ApiUrls.threadListUrl, title(), "fname", getIntent().getStringExtra("bb_birthday"));
	}
}
