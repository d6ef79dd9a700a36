/*
 * Shows the user's collected threads as rows with an avatar, author, subject, author info,
 * formatted date and replies/views, reusing rows through MyCollectViewHolder. The avatar source
 * depends on the author. For the signed-in user's own threads, a locally stored avatar file is
 * preferred. Otherwise the picture URL is loaded through AQuery, with a callback that reshapes the
 * bitmap as an avatar.
 */
package cn.albevex.women.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.MyCollectListBean;
import cn.albevex.women.util.BitmapUtil;
import cn.albevex.women.util.DateUtil;
import cn.albevex.women.util.PreferenceUtil;

import com.androidquery.AQuery;

import java.util.List;

/**
 * 我的收藏Adapter
 */
public class MyCollectAdapter extends BaseAdapter {
    private Context context;
    private List<MyCollectListBean> collects;

    AQuery imageQuery;
    String userId;
    String avatarPath;
    BitmapDrawable avatarDrawable;

    public MyCollectAdapter() {

    }

    public MyCollectAdapter(Context context, List<MyCollectListBean> collects) {
        this.context = context;
        this.collects = collects;
        imageQuery = new AQuery(context);
        // The uid and the avatar path are read once here; getView compares each author id with
        // this uid.
        userId = PreferenceUtil.getUserValue(context, "uid");
        avatarPath = PreferenceUtil.getUserValue(context, "avatar_file_path");
    }

    @Override
    public int getCount() {
        return collects.size();
    }

    @Override
    public Object getItem(int position) {
        return collects.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyCollectViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.thread_list_item, null);
            holder = new MyCollectViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.replies = (TextView) convertView.findViewById(R.id.replies);
            holder.authorInfo = (TextView) convertView.findViewById(R.id.authorinfo);
            convertView.setTag(holder);
        } else {
            holder = (MyCollectViewHolder) convertView.getTag();
        }

        MyCollectListBean collect = collects.get(position);
        // Shows the counts as replies/views; for example, 12 replies and 340 views give "12/340".
        holder.replies.setText(collect.getReplies() + "/" + collect.getViews());
        holder.author.setText(collect.getAuthor());
        holder.subject.setText(collect.getSubject());
        holder.authorInfo.setText(collect.getAuthorbbinfo());
        holder.date.setText(DateUtil.formatTime(collect.getDateline()));

        // recycle points the shared AQuery at this row's view, so the image calls below apply to
        // the recycled row.
        AQuery aquery = imageQuery.recycle(convertView);
        if (collect.getAuthorid().equals(userId)) {
            // An empty path means no local avatar file is stored, so the own avatar falls back to
            // the network picture.
            if (!avatarPath.equals("")) {
                // The file is decoded on each bind of an own-thread row and passed through
                // BitmapUtil.toAvatarBitmap directly, with no network request.
                avatarDrawable = new BitmapDrawable(BitmapFactory.decodeFile(avatarPath));
                aquery.id(holder.avatar)
                        .image(BitmapUtil.toAvatarBitmap(avatarDrawable.getBitmap()));
            } else {
                // The own avatar is fetched with memory and file caches off; 200 is the target
                // width and avatar_default is the fallback image.
                aquery.id(holder.avatar)
                        .image(collect.getPic(), false, false, 200,
                                R.drawable.avatar_default, new CollectOwnImageCallback());
            }
        } else {
            // Other authors' avatars use both caches.
            aquery.id(holder.avatar)
                    .image(collect.getPic(), true, true, 200, R.drawable.avatar_default,
                            new CollectOtherImageCallback());
        }
        return convertView;

    }

}
