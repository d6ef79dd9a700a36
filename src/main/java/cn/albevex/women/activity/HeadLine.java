/*
 * A headline screen whose list is built from the hot-thread address of the stored site.
 */
package cn.albevex.women.activity;

import cn.albevex.women.fragment.CircleFragment;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.CityNameUtil;
import cn.albevex.women.util.PreferenceUtil;

/**
 * The hot-thread headlines of the stored site (opened from SameCityFragment).
 */
public class HeadLine extends PlainScreen {
	public HeadLine() {
		super(null, "头条");
	}

	@Override
	CircleFragment list() {
		// An empty uid means no one is logged in, so the guest's stored site is used. Otherwise
		// the user's site is used.
		String site = PreferenceUtil.getUserValue(this, "uid").equals("") ? PreferenceUtil.getGuestValue(this, "site")
				: PreferenceUtil.getUserValue(this, "site");
		// Regional sites get the gz hot-thread address. The site is also sent as the "site" param.
		return CircleFragment.of(CityNameUtil.isRegionalSite(site) ? ApiUrls.gzHotThreadUrl : ApiUrls.hotThreadUrl,
				title(), "site", site);
	}
}
