/*
 * Adds nothing: OnesNewsBean extends CirclePostListBean, so the news list fits PostListAdapter's
 * wildcard list and its rows are drawn the same way.
 */
package cn.albevex.women.adapter;

import android.app.Activity;
import android.content.Context;

import cn.albevex.women.bean.OnesNewsBean;

import java.util.List;

/**
 * A user's posts (news feed): the thread rows of PostListAdapter. The list is kept by reference.
 */
public class FriendNewsAdapter extends PostListAdapter {

	public FriendNewsAdapter(Context context, Activity activity, List<OnesNewsBean> news) {
		super(context, activity, news);
	}
}
