/*
 * Reuses CircleFragment's thread list with the friend-feed address and a layout that holds an
 * empty view.
 */
package cn.albevex.women.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.women.R;
import cn.albevex.women.util.ApiUrls;

/**
 * The logged-in user's messages tab: the threads of the users she follows, listed as CircleFragment
 * lists threads; with none it shows 暂无消息.
 */
public class NewsYesLoadFragment extends CircleFragment {
	public NewsYesLoadFragment() {
		listUrl = ApiUrls.userCenterFriendFeedUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The empty view is looked up in the view showList returns; the list shows it whenever it
		// has no rows.
		View vw = showList(inflater.inflate(R.layout.news_yes, null));
		refleshListView.setEmptyView(vw.findViewById(android.R.id.empty));
		return vw;
	}
}
