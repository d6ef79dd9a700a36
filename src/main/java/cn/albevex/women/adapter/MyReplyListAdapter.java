/*
 * Shows the threads the user replied to, with avatar, author, subject, reply time, replies/views
 * and birthday text, reusing rows through MyReplyViewHolder. The own avatar bitmap is decoded once
 * in the constructor. Rows by the signed-in user reuse that bitmap when a stored avatar file path
 * exists. Other rows, and own rows without that file, load the picture URL through AQuery.
 */
package cn.albevex.women.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.MyReplyListBean;
import cn.albevex.women.util.DateUtil;
import cn.albevex.women.util.PreferenceUtil;

import com.androidquery.AQuery;

import java.util.List;

/**
 * 我的回复Adapter
 */
public class MyReplyListAdapter extends BaseAdapter {
    private Context context;
    private List<MyReplyListBean> replies;

    AQuery imageQuery;
    String userId;
    String avatarPath;
    Bitmap defaultAvatar;

    public MyReplyListAdapter() {

    }

    public MyReplyListAdapter(Context context, List<MyReplyListBean> replies) {
        this.context = context;
        this.replies = replies;

        imageQuery = new AQuery(context);
        userId = PreferenceUtil.getUserValue(context, "uid");
        avatarPath = PreferenceUtil.getUserValue(context, "avatar_file_path");
        // When no path is stored, defaultAvatar holds the default drawable, but getView then loads
        // the own picture from the network and never uses this bitmap.
        if ("".equals(avatarPath)) {
            defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default);
        } else {
            defaultAvatar = BitmapFactory.decodeFile(avatarPath);
        }

    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyReplyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.thread_list_item, null);
            holder = new MyReplyViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.replyCount = (TextView) convertView.findViewById(R.id.replies);
            holder.birthday = (TextView) convertView.findViewById(R.id.authorinfo);

            convertView.setTag(holder);
        } else {
            holder = (MyReplyViewHolder) convertView.getTag();
        }

        MyReplyListBean reply = replies.get(position);
        // For example, 5 replies and 80 views show as "5/80".
        holder.replyCount.setText(reply.getReplies() + "/" + reply.getViews());
        holder.author.setText(reply.getAuthor());
        holder.subject.setText(reply.getSubject());
        holder.date.setText(DateUtil.formatTime(reply.getReplytime()));
        holder.birthday.setText(reply.getBb_birthday() == null ? "" : reply.getBb_birthday());

        // recycle makes the shared AQuery act on this row's view before the avatar is set.
        AQuery aquery = imageQuery.recycle(convertView);
        // Only rows whose author id equals the uid read in the constructor take the own-avatar
        // branch.
        if (reply.getAuthorid().equals(userId)) {
            if (!avatarPath.equals("")) {
                // The bitmap decoded in the constructor is shown as it is, with no BitmapUtil step
                // and no network request.
                holder.avatar.setImageBitmap(defaultAvatar);
            } else {
                // There is no downsampling or preset. Caches are off for the own avatar
                // and on for other users in the next call.
                aquery.id(holder.avatar).image(reply.getPic(), false, false, 0, R.drawable.avatar_default, null, 0);
            }
        } else {
            // Others' avatars keep memory and file caches on; with a null callback the library's
            // default handling sets the image.
            aquery.id(holder.avatar).image(reply.getPic(), true, true, 0, R.drawable.avatar_default, null, 0);
        }
        return convertView;
    }


}
