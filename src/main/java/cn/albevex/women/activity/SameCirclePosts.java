/*
 * Without a fid extra, the list is keyed by fname on the main thread list. With a fid, it is keyed
 * by fid, and CityNameUtil.isRegionalSite on the site extra chooses the gz list address instead.
 * ForumExpandableAdapter supplies fid, sametitle and site.
 */
package cn.albevex.women.activity;

import cn.albevex.women.fragment.CircleFragment;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.CityNameUtil;

/**
 * A same-age circle's threads (fname: a birth date, year or circle), or a forum's (fid, on its site);
 * titled with the circle's or forum's name.
 */
public class SameCirclePosts extends PlainScreen {
	public SameCirclePosts() {
		super("sametitle", "同龄圈");
	}

	@Override
	CircleFragment list() {
		String fid = getIntent().getStringExtra("fid");
		if (fid == null)
			return CircleFragment.of(ApiUrls.threadListUrl, title(), "fname", getIntent().getStringExtra("fname"));
		return CircleFragment.of(CityNameUtil.isRegionalSite(getIntent().getStringExtra("site"))
				? ApiUrls.gzThreadListUrl : ApiUrls.threadListUrl, title(), "fid", fid);
	}
}
