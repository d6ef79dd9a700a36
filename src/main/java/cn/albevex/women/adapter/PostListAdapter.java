package cn.albevex.women.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.CirclePostListBean;
import cn.albevex.women.util.DateUtil;

import com.androidquery.AQuery;

import java.util.List;

/**
 * Thread list rows: avatar, subject, author, replies/views and time. The list is kept by reference.
 */
public class PostListAdapter extends BaseAdapter {
	private Context context;
	private List<CirclePostListBean> posts;
	AQuery imageQuery;

	public PostListAdapter(Context context, Activity activity, List<CirclePostListBean> posts) {
		this.context = context;
		this.posts = posts;
		imageQuery = new AQuery(context);
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CirclePostListBean post = posts.get(position);
		return bindRow(context, imageQuery, convertView, post.getPic(), post.getSubject(), post.getAuthor(),
				post.getReplies() + "/" + post.getViews(), post.getDateline());
	}

	/** Fills a thread_list_item row (inflated when convertView is null); FriendNewsAdapter uses it too. */
	static View bindRow(Context context, AQuery imageQuery, View convertView, String pic, String subject,
			String author, String counts, String dateline) {
		MyCollectViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.thread_list_item, null);
			holder = new MyCollectViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			convertView.setTag(holder);
		} else {
			holder = (MyCollectViewHolder) convertView.getTag();
		}
		holder.subject.setText(subject);
		holder.author.setText(author);
		holder.replies.setText(counts);
		holder.date.setText(DateUtil.formatTime(dateline));
		imageQuery.recycle(convertView).id(holder.avatar)
				.image(pic, true, true, 200, 2130968586, new CollectOtherImageCallback());
		return convertView;
	}
}
