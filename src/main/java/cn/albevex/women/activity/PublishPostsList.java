/*
 * The title is always the fixed name. The uid extra is added after CircleFragment's defaults, so
 * it replaces the signed-in uid in each page request.
 */
package cn.albevex.women.activity;

import cn.albevex.women.fragment.CircleFragment;
import cn.albevex.women.util.ApiUrls;

/**
 * A user's threads (opened from UserInfo with uid).
 */
public class PublishPostsList extends PlainScreen {
	public PublishPostsList() {
		super(null, "发表的帖子");
	}

	@Override
	CircleFragment list() {
		return CircleFragment.of(ApiUrls.myThreadListUrl, title(), "uid", getIntent().getStringExtra("uid"));
	}
}
