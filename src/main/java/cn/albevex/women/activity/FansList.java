/*
 * Supplies FollowListActivity with the fans address and the title 粉丝.
 */
package cn.albevex.women.activity;

import cn.albevex.women.util.ApiUrls;

/** The fans of a user (extra "uid"). */
public class FansList extends FollowListActivity {

	@Override
	String listUrl() {
		return ApiUrls.fansListUrl;
	}

	@Override
	String titleText() {
		return "粉丝";
	}
}
