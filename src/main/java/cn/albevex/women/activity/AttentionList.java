/*
 * Supplies FollowListActivity with the follows address and the title 关注.
 */
package cn.albevex.women.activity;

import cn.albevex.women.util.ApiUrls;

/** The users that a user (extra "uid") follows. */
public class AttentionList extends FollowListActivity {

	@Override
	String listUrl() {
		return ApiUrls.attentionListUrl;
	}

	@Override
	String titleText() {
		return "关注";
	}
}
