/*
 * getView reuses convertView when one is given, keeping its looked-up views in a holder stored as
 * the tag, then fills the row from the bean at that position. Counts and items are read straight
 * from the list, so the owner changes the list and then calls notifyDataSetChanged.
 */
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
 * Thread list rows (thread_list_item): avatar, subject, author, replies/views and time. The list is kept
 * by reference.
 */
public class PostListAdapter extends BaseAdapter {
	private Context context;
	private List<? extends CirclePostListBean> posts;
	AQuery imageQuery;

	public PostListAdapter(Context context, Activity activity, List<? extends CirclePostListBean> posts) {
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
		holder.subject.setText(post.getSubject());
		holder.author.setText(post.getAuthor());
		// Both counts are Strings, joined as replies then views, for example "3/120".
		holder.replies.setText(post.getReplies() + "/" + post.getViews());
		holder.date.setText(DateUtil.formatTime(post.getDateline()));
		// recycle(convertView) ties the load to this reused row, so an image meant for an earlier
		// row does not land here. The image is cached in memory and on file, scaled to width 200,
		// and avatar_default shows if loading fails.
		imageQuery.recycle(convertView).id(holder.avatar)
				.image(post.getPic(), true, true, 200, R.drawable.avatar_default, new CollectOtherImageCallback());
		return convertView;
	}
}
