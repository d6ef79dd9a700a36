/*
 * Lists nearby users with avatar, name, birthday text, distance and a follow button. Each bind
 * attaches a follow or an unfollow click listener to the button, chosen by the row's attention
 * flag. Both listeners use this adapter's context, activity, listener and userId fields, and may
 * refresh userId from preferences. The follow and unfollow work itself is left to the
 * NearlyMamaFollowListener passed in.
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
import cn.albevex.women.bean.NearlyMamaBean;
import cn.albevex.women.util.PreferenceUtil;

import com.androidquery.AQuery;

import java.util.List;

/**
 * 附近的妈妈适配
 */
public class NearlyMamaAdapter extends BaseAdapter {

    Context context;
    List<NearlyMamaBean> mamas;
    /**
     * Read at construction; the click listeners re-read it when it is empty, so a login after the
     * list appeared counts on the next tap.
     */
    String userId;
    NearlyMamaFollowListener listener;
    Activity activity;
    private AQuery query;


    public NearlyMamaAdapter(Context context, Activity activity, List<NearlyMamaBean> mamas, NearlyMamaFollowListener listener) {
        this.context = context;
        this.mamas = mamas;
        this.activity = activity;
        this.listener = listener;
        userId = PreferenceUtil.getUserValue(context, "uid");
        // One AQuery serves all rows; getView points it at each row with recycle.
        query = new AQuery(activity);
    }


    @Override
    public int getCount() {
        return mamas.size();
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

        NearlyMamaViewHolder holder;
        if (convertView == null) {
            holder = new NearlyMamaViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.attention_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.birthday = (TextView) convertView.findViewById(R.id.authorinfo);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.followButton = (TextView) convertView.findViewById(R.id.follow_button);

            convertView.setTag(holder);
        } else {
            holder = (NearlyMamaViewHolder) convertView.getTag();
        }

        final NearlyMamaBean mama = mamas.get(position);

        holder.name.setText(mama.getUsername());
        // recycle comes before the image call so the avatar loads into this row's view, not one
        // bound earlier.
        query.recycle(convertView);
        query.id(holder.avatar).image(mama.getPic(), true, true, 200, R.drawable.avatar_default, new NearlyMamaImageCallback());
        holder.birthday.setText(mama.getBb_birthday());
        holder.distance.setText(mama.getKilo());

        // A row counts as followed when the flag is non-null and not "0"; for example, "2" shows
        // as followed while null or "0" shows the follow button.
        if (!"0".equals(mama
                .getIs_attention()) && mama
                .getIs_attention() != null) {
            holder.followButton.setText("已关注");

            holder.followButton.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.followButton.setBackgroundResource(R.drawable.added_to_blacklist_button);
            // The listener is chosen on every bind, so a recycled button gets the one that matches
            // its current row.
            holder.followButton.setOnClickListener(new NearlyMamaUnfollowClickListener(this, position));
        } else {
            holder.followButton.setText("关注");
            holder.followButton.setTextColor(0xFFFFFFFF);
            holder.followButton.setBackgroundResource(R.drawable.follow_button);
            holder.followButton.setOnClickListener(new NearlyMamaFollowClickListener(this, position));
        }

        return convertView;
    }

}
