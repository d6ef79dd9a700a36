/*
 * Lists another user's follow list with name, status, city or province and a follow button,
 * reusing rows through AttentionViewHolder. Each bind attaches an AttentionClickListener, which
 * reads this adapter's context, activity and listener and checks the row's attention flag at tap
 * time. Avatars load through one shared AQuery that is pointed at each row with recycle.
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
import cn.albevex.women.bean.OtherAttentionBean;

import com.androidquery.AQuery;

import java.util.List;

public class OtherAttentionAdapter extends BaseAdapter{

	Context context;
	List<OtherAttentionBean> attentions;
	AttentionFollowListener listener;
	Activity activity;
	AQuery query;
	
	public OtherAttentionAdapter(Context context, Activity activity, List<OtherAttentionBean> attentions, AttentionFollowListener listener) {
		this.context = context;
		this.attentions = attentions;
		this.listener = listener;
		this.activity = activity;
		query = new AQuery(context);
	}
	
	@Override
	public int getCount() {
		return attentions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		AttentionViewHolder holder;
		if (convertView == null) {
		    convertView = LayoutInflater.from(context).inflate(R.layout.invite_item1, null);
		    holder = new AttentionViewHolder();
		    holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		    holder.name = (TextView) convertView.findViewById(R.id.name);
		    holder.status = (TextView) convertView.findViewById(R.id.status);
		    holder.location = (TextView) convertView.findViewById(R.id.location);
		    holder.followButton = (TextView) convertView.findViewById(R.id.follow_button);
		    holder.badge = (ImageView) convertView.findViewById(R.id.badge);
		    // The badge is hidden once when the row is created and nothing here shows it again, so
		    // reused rows keep it hidden.
		    holder.badge.setVisibility(View.GONE);
		    convertView.setTag(holder);
		} else {
		    holder = (AttentionViewHolder) convertView.getTag();
		}
		
		final OtherAttentionBean attention = attentions.get(position);
		holder.name.setText(attention.getFriend_name());
		holder.status.setText(attention.getBb_status());
		// An empty city falls back to the province; a null city is passed through unchanged.
		holder.location.setText("".equals(attention.getResidecity()) ? attention.getResideprovince() : attention.getResidecity());
		
		// Only "1" shows the followed state, the same test AttentionClickListener applies on a
		// tap.
		if ("1".equals(attention.getAttention())) {
			holder.followButton.setText("已关注");
			holder.followButton.setBackgroundResource(R.drawable.added_to_blacklist_button);
		} else {
			holder.followButton.setText("关注");
			holder.followButton.setBackgroundResource(R.drawable.follow_button);
		}
		holder.followButton.setOnClickListener(new AttentionClickListener(this, attention, position));
		
		// recycle points the shared AQuery at this row before the image call; 200 is the target
		// width, and the callback reshapes the loaded bitmap as an avatar.
		query.recycle(convertView);
		query.id(holder.avatar).image(attention.getIcon(), true, true, 200, R.drawable.avatar_default, new AttentionImageCallback());
		
		return convertView;
	}

}
