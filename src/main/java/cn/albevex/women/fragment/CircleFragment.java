/*
 * showList binds a PostListAdapter to the fragment's own list and starts the first request.
 * getPostsData builds signed params from the page counters, the signed-in uid and any extra pairs.
 * dataajaxcallback parses the reply, replaces or appends rows and advances PAGENOW. Refresh resets
 * PAGENOW to 1 and load more asks for its current value, so both share one request and one
 * callback. Whether extra is null decides between opening the menu and going back.
 */
package cn.albevex.women.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.activity.CirclePostDetail;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.adapter.PostListAdapter;
import cn.albevex.women.bean.CirclePostListBean;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;
import cn.albevex.women.view.LoadMoreListener;
import cn.albevex.women.view.PullToRefreshListener;
import cn.albevex.women.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The circle tab: threads page by page, pull to refresh, load more; a row opens the thread and the
 * title bar's button opens the sliding menu. HotPointFragment is the same list from another address;
 * of() makes it a screen's list with the screen's own params, whose button goes back. NewsYesLoadFragment
 * shows the same list in its own layout.
 */
public class CircleFragment extends Fragment implements PullToRefreshListener, LoadMoreListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	String listUrl = ApiUrls.threadListUrl, title = "圈子";
	/**
	 * Null only for the tab itself. of() always sets an array, so even with no params the button
	 * reads back and finishes the activity.
	 */
	String[] extra;
	/**
	 * PAGENOW is the next page to ask for; each request asks for PAGECOUNT rows.
	 */
	int PAGECOUNT = 20, PAGENOW = 1;
	/**
	 * The adapter holds this same list, so changes made here show after notifyDataSetChanged.
	 */
	List<CirclePostListBean> list = new ArrayList<CirclePostListBean>();
	PostListAdapter adapter;
	RefleshListView refleshListView;
	AQuery aq;

	/** A list of url with params (key, value, ...) and title on another screen. */
	public static CircleFragment of(String url, String title, String... params) {
		CircleFragment f = new CircleFragment();
		f.listUrl = url;
		f.title = title;
		f.extra = params;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vw = inflater.inflate(R.layout.post_list_fragment, null);
		((TextView) vw.findViewById(R.id.tv_title)).setText(title);
		TextView menu = (TextView) vw.findViewById(R.id.open_menu);
		menu.setOnClickListener(this);
		if (extra != null)
			menu.setText("返回");
		return showList(vw);
	}

	/** Lists listUrl's threads, from the first page, in the refleshListView of vw. */
	View showList(View vw) {
		refleshListView = (RefleshListView) vw.findViewById(R.id.refleshListView);
		adapter = new PostListAdapter(getActivity(), getActivity(), list);
		refleshListView.setAdapter(adapter);
		refleshListView.setOnRefreshListener(this);
		refleshListView.setOnLoadMoreListener(this);
		refleshListView.setOnItemClickListener(this);
		// Created before getPostsData, which uses it to send the request.
		aq = new AQuery(getActivity());
		getPostsData();
		return vw;
	}

	@Override
	public void onClick(View v) {
		if (extra == null)
			MainFrame.sm.showMenu();
		else
			getActivity().finish();
	}

	@Override
	public void onRefresh() {
		// The old rows stay until the first page arrives; the callback clears them only then.
		PAGENOW = 1;
		getPostsData();
	}

	@Override
	public void onLoadMore() {
		getPostsData();
	}

	void getPostsData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(PAGENOW));
		params.put("perpage", String.valueOf(PAGECOUNT));
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("source", "1");
		params.put("uid", PreferenceUtil.getUserValue(getActivity(), "uid"));
		// Pairs go in after the defaults and replace them on equal keys, as PublishPostsList does
		// with uid. An odd count makes extra[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; extra != null && i < extra.length; i += 2)
			params.put(extra[i], extra[i + 1]);
		// AQuery invokes this fragment's public method named dataajaxcallback, so the name must
		// match.
		aq.ajax(SignUtil.signUrl(listUrl, params), String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		// The answer can arrive after the fragment is detached, when there is no activity to show
		// anything in.
		if (getActivity() == null)
			return;
		// Both indicators stop on every answer, since either refresh or load more may have sent
		// the request.
		refleshListView.stopRefresh();
		refleshListView.stopLoadMore();
		if (json == null) {
			ToastUtil.showNetError(getActivity());
			return;
		}
		if (!ResponseChecker.check(getActivity(), json, true))
			return;
		List<CirclePostListBean> datas = new JsonParser<CirclePostListBean>(
				CirclePostListBean.class).parseList(json);
		// Example: a refresh sets PAGENOW to 1 and 20 rows come back. The list is cleared and
		// refilled and PAGENOW becomes 2, so the next load more asks for page 2.
		if (PAGENOW == 1)
			list.clear();
		list.addAll(datas);
		// An empty page (code "1") means there are no more rows.
		if (datas.size() == 0) {
			refleshListView.setLoadMoreable(false);
		} else {
			PAGENOW++;
			refleshListView.setLoadMoreable(true);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's pull-to-refresh header.
		CirclePostListBean bean = list.get(position - 1);
		// The extras copy the row's fields, with siteflag sent under the site key.
		Intent intent = new Intent(getActivity(), CirclePostDetail.class);
		intent.putExtra("fid", bean.getFid());
		intent.putExtra("tid", bean.getTid());
		intent.putExtra("title", bean.getSubject());
		intent.putExtra("author", bean.getAuthor());
		intent.putExtra("authorid", bean.getAuthorid());
		intent.putExtra("views", bean.getViews());
		intent.putExtra("replies", bean.getReplies());
		intent.putExtra("site", bean.getSiteflag());
		ActivityCollector.getInstance().startActivity(getActivity(), intent);
	}
}
