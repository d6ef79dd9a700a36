package cn.albevex.women.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.albevex.women.bean.OnesNewsBean;

import com.androidquery.AQuery;

import java.util.List;

/**
 * A user's posts (news feed) in the thread row layout of PostListAdapter. The list is kept by reference.
 */
public class FriendNewsAdapter extends BaseAdapter {
	private Context context;
	private List<OnesNewsBean> news;
	AQuery imageQuery;

	public FriendNewsAdapter(Context context, Activity activity, List<OnesNewsBean> news) {
		this.context = context;
		this.news = news;
		imageQuery = new AQuery(context);
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnesNewsBean item = news.get(position);
		return PostListAdapter.bindRow(context, imageQuery, convertView, item.getPic(), item.getSubject(),
				item.getAuthor(), item.getReplies() + "/" + item.getViews(), item.getDateline());
	}
}
