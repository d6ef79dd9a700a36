package cn.albevex.women.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.albevex.women.R;
import cn.albevex.women.activity.CirclePostDetail;
import cn.albevex.women.adapter.FriendNewsAdapter;
import cn.albevex.women.bean.CirclePostListBean;
import cn.albevex.women.bean.OnesNewsBean;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.SignUtil;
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
 * The logged-in user's messages tab: the threads of the users she follows, newest first, page by page;
 * a row opens its thread. With none it shows 暂无消息.
 */
public class NewsYesLoadFragment extends Fragment implements PullToRefreshListener, LoadMoreListener,
		AdapterView.OnItemClickListener {
	int PAGENOW = 1;
	List<OnesNewsBean> list = new ArrayList<OnesNewsBean>();
	FriendNewsAdapter adapter;
	RefleshListView lv;
	AQuery aq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vw = inflater.inflate(R.layout.news_yes, null);
		lv = (RefleshListView) vw.findViewById(R.id.refleshListView);
		lv.setEmptyView(vw.findViewById(android.R.id.empty));
		adapter = new FriendNewsAdapter(getActivity(), getActivity(), list);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(this);
		lv.setOnLoadMoreListener(this);
		lv.setOnItemClickListener(this);
		aq = new AQuery(getActivity());
		onLoadMore();
		return vw;
	}

	@Override
	public void onRefresh() {
		PAGENOW = 1;
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PreferenceUtil.getUserValue(getActivity(), "uid"));
		params.put("page", String.valueOf(PAGENOW));
		params.put("perpage", "20");
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("source", "1");
		aq.ajax(SignUtil.signUrl(ApiUrls.userCenterFriendFeedUrl, params), String.class, this, "feedcallback");
	}

	public void feedcallback(String url, String json, AjaxStatus status) {
		if (getActivity() == null)
			return;
		lv.stopRefresh();
		lv.stopLoadMore();
		if (json == null || !ResponseChecker.check(getActivity(), json, true))
			return;
		List<OnesNewsBean> datas = new JsonParser<OnesNewsBean>(OnesNewsBean.class).parseList(json);
		if (PAGENOW == 1)
			list.clear();
		list.addAll(datas);
		if (datas.size() > 0)
			PAGENOW++;
		lv.setLoadMoreable(datas.size() > 0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CirclePostListBean b = (CirclePostListBean) parent.getItemAtPosition(position);
		ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(), CirclePostDetail.class)
				.putExtra("tid", b.getTid()).putExtra("title", b.getSubject()).putExtra("author", b.getAuthor()));
	}
}
